package com.ralvivan;

import android.view.View;

/**
 * Binds a view, a barcode listener and a callback; release ends use.
 */
public interface DeviceListener {

  void attachView(View v);

  void setListener(AnimatorListener barcodeCommandListener);

  void setCallback(AnimatorUpdateListener deviceCallback);

  void release();

  void onReset();

  void onTimeout(long delay);

  float getProgress();
}
