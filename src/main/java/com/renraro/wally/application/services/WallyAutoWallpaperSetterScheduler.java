/*
 * Sets a one-shot wall-clock alarm that wakes the device and broadcasts to
 * WallyAutoWallpaperSetterReceiver. scheduleRtcWakeup computes the trigger time and picks the
 * alarm call by platform level. pendingIntent builds the broadcast, and its fixed action and
 * request code make every call address the same PendingIntent.
 */
package com.renraro.wally.application.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Scheduler for {@link WallyAutoWallpaperSetter}, in the form the @Simplify processor generates:
 * an exact RTC_WAKEUP alarm that broadcasts to {@link WallyAutoWallpaperSetterReceiver}. A new
 * schedule replaces the pending one, so at most one check waits at a time.
 */
public final class WallyAutoWallpaperSetterScheduler {

    /** The action named by the handler's @Simplify annotation. */
    private static final String ACTION = "SimpleAction";
    /**
     * This stays constant, so every pendingIntent call matches the same PendingIntent.
     * FLAG_UPDATE_CURRENT then updates that intent instead of creating a second one.
     */
    private static final int REQUEST_CODE = 0;

    private WallyAutoWallpaperSetterScheduler() {
    }

    /**
     * Wakes the device delay milliseconds from now and runs the handler.
     */
    public static void scheduleRtcWakeup(Context context, long delay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock milliseconds, so the trigger time is now plus delay. For
        // example, a delay of 3600000 fires one hour later. A zero or negative delay puts the
        // trigger in the past, and the alarm manager fires it at once.
        long triggerAt = System.currentTimeMillis() + delay;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context));
        } else {
            // Before KitKat, set is exact.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context));
        }
    }

    private static PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(context, WallyAutoWallpaperSetterReceiver.class);
        intent.setAction(ACTION);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
