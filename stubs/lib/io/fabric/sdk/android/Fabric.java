// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry here): a small working
// replacement written from the app's calls; it keeps the kits it is given and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
  private static Fabric singleton;
  private final Kit[] kits;

  private Fabric(Kit[] kits) {
    this.kits = kits;
  }

  public static synchronized Fabric with(Context context, Kit... kits) {
    if (singleton == null) {
      singleton = new Fabric(kits);
    }
    return singleton;
  }

  public static synchronized boolean isInitialized() {
    return singleton != null;
  }
}
