/* Plain stand-in for the Fabric SDK (not served; the crash-report service is not rebuilt): the
 * base type of a kit that Fabric.with registers. */
package io.fabric.sdk.android;

public abstract class Kit {

    /** Name under which Fabric records the kit. */
    public abstract String getIdentifier();
}
