/*
 * key and uri are fixed at construction, while resourceId and the target size may be set
 * afterwards.
 */
package com.sydarix.image;

import android.net.Uri;

/** What to load: the URL (also the cache key), its parsed form and the wanted size (0 = as is). */
class Request {
  final String key;
  final Uri uri;
  int resourceId;
  int targetWidth;
  int targetHeight;

  Request(String key, Uri uri) {
    this.key = key;
    this.uri = uri;
  }
}
