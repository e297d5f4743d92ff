/*
 * Registers one broadcast receiver for screen on, screen off and user present when constructed,
 * and relays each broadcast to whatever ScreenListener is set at that moment. Until setListener is
 * called, broadcasts are dropped. The receiver is registered in code because the screen on and off
 * broadcasts reach only receivers registered at runtime.
 */
package com.ralvivan.barcode.helper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes on or off and when the user unlocks it.
 */
class ScreenMonitor {
    private ScreenListener listener;

    ScreenMonitor(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Read once so a listener swapped between the null check and the call can't be
                // lost.
                ScreenListener target = listener;
                if (target == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    target.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    target.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    target.onUserPresent();
                }
            }
        }, filter);
    }

    void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    interface ScreenListener {
        void onScreenOn();

        void onUserPresent();

        void onScreenOff();
    }
}
