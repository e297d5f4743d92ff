package com.ralvivan;

import android.view.View;

/**
 * An animator over a target view: start runs it for its duration, telling its listeners; cancel stops it.
 */
public interface DeviceListener {

  void setTarget(View v);

  void addListener(AnimatorListener listener);

  void addUpdateListener(AnimatorUpdateListener listener);

  void cancel();

  void start();

  void setDuration(long delay);

  float getAnimatedFraction();
}
