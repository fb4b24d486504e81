/*
 * Stand-in for the Fabric SDK's entry point. The crash reporting and analytics services are not
 * rebuilt, so starting kits has nothing to set up.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /**
     * Returns nothing here, unlike Fabric.with, which returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
    }
}
