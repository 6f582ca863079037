// Stand-in for Google's GCM client library GCMRegistrar (not served by any registry here): a small working
// replacement written from the app's calls. register() makes a local registration id and keeps it.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
  private static final String PREFS = "gcm";
  private static final String KEY_REG_ID = "regId";

  private GCMRegistrar() {
  }

  public static void checkDevice(Context context) {
    // Nothing to check: the stand-in needs no push service on the device.
  }

  public static void checkManifest(Context context) {
    // Nothing to check: the stand-in needs no receiver or permission in the manifest.
  }

  public static String getRegistrationId(Context context) {
    return prefs(context).getString(KEY_REG_ID, "");
  }

  public static void register(Context context, String... senderIds) {
    // The senderIds are ignored, and the id is stored at once, so getRegistrationId sees it right
    // after this call; each call replaces the stored id with a new random one. The real
    // GCMRegistrar only starts the registration, and the id arrives later through the app's GCM
    // broadcast receiver.
    prefs(context).edit().putString(KEY_REG_ID, UUID.randomUUID().toString()).apply();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
