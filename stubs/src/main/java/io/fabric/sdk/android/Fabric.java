// Stand-in for Fabric (crash and analytics reporting is not rebuilt; no registry serves Fabric):
// with() starts each given kit, which only logs.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.start(context);
        }
    }
}
