// Stand-in for Fabric's Kit (crash and analytics reporting is not rebuilt; no registry serves Fabric):
// a kit that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void start(Context context);
}
