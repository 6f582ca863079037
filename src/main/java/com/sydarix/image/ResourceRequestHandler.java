/*
 * Serves image requests that point at an Android resource, given either by a nonzero resource id
 * or an android.resource URI. RequestResources resolves the Resources and id, and the decoded
 * bitmap is reported as loaded from disk.
 */
package com.sydarix.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

class ResourceRequestHandler extends RequestHandler {
  private final Context context;

  ResourceRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandle(Request data) {
    // A nonzero id is accepted without looking at the URI.
    if (data.resourceId != 0) {
      return true;
    }
    return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.uri.getScheme());
  }

  @Override public Result load(Request data) throws IOException {
    Resources res = RequestResources.getResources(context, data);
    int id = RequestResources.getResourceId(res, data);
    return new Result(decodeResource(res, id, data), ImageLoader.LoadedFrom.DISK);
  }

  private static Bitmap decodeResource(Resources resources, int id, Request data) {
    final BitmapFactory.Options options = createBitmapOptions(data);
    // When a sample size is needed, a first decode fills the options so calculateInSampleSize can
    // set it from the target size before the final decode.
    if (requiresInSampleSize(options)) {
      BitmapFactory.decodeResource(resources, id, options);
      calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
