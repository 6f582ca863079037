// Stand-in for com.crashlytics.android.Crashlytics (not served by any registry here): a small working
// replacement written from the app's calls; crash reporting that does nothing visible.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
  public Crashlytics() {
  }
}
