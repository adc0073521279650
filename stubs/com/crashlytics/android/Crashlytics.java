/* Plain stand-in for Crashlytics (not served; the crash-report service is not rebuilt): a kit that
 * Fabric.with can register. It collects and sends nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * There are no log or logException methods here, unlike Crashlytics.
 */
public class Crashlytics extends Kit {

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }
}
