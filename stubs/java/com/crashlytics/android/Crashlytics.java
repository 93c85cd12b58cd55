// Stand-in for the Crashlytics crash-reporting kit (com.crashlytics.android.Crashlytics).
// The real kit sends crash reports to a remote service; this one only lets Fabric.with run.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
