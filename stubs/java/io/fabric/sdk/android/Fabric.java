// Stand-in for Fabric's entry point (io.fabric.sdk.android.Fabric). MyApplication calls
// Fabric.with(this, new Crashlytics()) and ignores the result; this one starts nothing and
// reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
