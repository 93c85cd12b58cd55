// Stand-in for Fabric's kit base type (io.fabric.sdk.android.Kit): what Fabric.with accepts.
// Crash reporting is a remote service this build cannot use, so a kit does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
