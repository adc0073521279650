/* Plain stand-in for the Fabric SDK (not served; the crash-report service is not rebuilt):
 * Fabric.with only records, once per process, which kits the app registered. Nothing is sent. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric singleton;
    private final List<String> kits = new ArrayList<>();

    private Fabric() {
    }

    /** Registers the kits on the first call; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        // The context is never read here, whereas the real Fabric.with uses it to start each kit.
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                singleton.kits.add(kit.getIdentifier());
            }
            Log.d(TAG, "stand-in: kits registered " + singleton.kits + ", no reports are sent");
        }
        return singleton;
    }
}
