/*
 * Handles the alarm broadcast by handing its context and intent to a new WallyAutoWallpaperSetter.
 * Nothing is kept from one broadcast to the next.
 */
package com.renraro.wally.application.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the alarm set by {@link WallyAutoWallpaperSetterScheduler}, in the form the
 * @Simplify processor generates: each broadcast runs a fresh {@link WallyAutoWallpaperSetter}.
 */
public class WallyAutoWallpaperSetterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new WallyAutoWallpaperSetter().process(context, intent);
    }
}
