/*
 * Defines the loader contract: canHandle selects handlers for a request and load produces a Result
 * or throws IOException. The static helpers implement two-pass decoding, used in the order
 * createBitmapOptions, a bounds decode when requiresInSampleSize is true, then
 * calculateInSampleSize before the real decode.
 */
package com.sydarix.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** Loads the bitmap of the requests it can handle; runs off the main thread. */
abstract class RequestHandler {
  public abstract boolean canHandle(Request data);

  public abstract Result load(Request data) throws IOException;

  static class Result {
    private final Bitmap bitmap;

    Result(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
      this.bitmap = bitmap;
    }

    Bitmap getBitmap() {
      return bitmap;
    }
  }

  /** Options for decoding; with a target size the first decode only reads the image's bounds. */
  static BitmapFactory.Options createBitmapOptions(Request data) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only a positive width or height turns on the bounds pass; with both 0 the image decodes at
    // full size in one pass.
    options.inJustDecodeBounds = data.targetWidth > 0 || data.targetHeight > 0;
    return options;
  }

  static boolean requiresInSampleSize(BitmapFactory.Options options) {
    return options.inJustDecodeBounds;
  }

  /** Picks the largest power of two that keeps the image at least the target size, and readies a full decode. */
  static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request data) {
    int sampleSize = 1;
    if (reqWidth > 0 || reqHeight > 0) {
      // A dimension of 0 or less is ignored. Example: a 1000x800 image with target 200x0 doubles
      // while 1000/(2s) >= 200, so s goes 1, 2, 4 and stops at 4 since 1000/8 = 125; the decode
      // then gives 250x200.
      while ((reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
          && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)) {
        sampleSize *= 2;
      }
    }
    options.inSampleSize = sampleSize;
    // Clearing the flag is required, or the next decode with these options would again return no
    // bitmap.
    options.inJustDecodeBounds = false;
  }
}
