// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served by any registry here): a small working
// replacement written from the app's calls; a kit is only something Fabric.with() keeps.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
