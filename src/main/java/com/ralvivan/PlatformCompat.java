/*
 * Chooses an AnimatorFactory once at class load, ModernPlatformImpl from HONEYCOMB_MR1 on and
 * AnimatorProvider before that, and getManager returns its createAnimator result.
 */
package com.ralvivan;

import android.os.Build;

public abstract class PlatformCompat {
  final static AnimatorFactory impl;

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      impl=new ModernPlatformImpl();
    }else {
      impl=new AnimatorProvider();
    }
  }

  public static  DeviceListener getManager() {
    return impl.createAnimator();
  }

  PlatformCompat() {}

}
