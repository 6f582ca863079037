// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry here): a small working
// replacement written from the app's calls; with() makes its single instance, which reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
  private static Fabric singleton;

  /**
   * The context and the kits are ignored here, while the real Fabric.with initializes each kit it
   * is given.
   */
  public static synchronized Fabric with(Context context, Kit... kits) {
    if (singleton == null) {
      singleton = new Fabric();
    }
    return singleton;
  }
}
