/*
 * Fetches an http or https image with HttpURLConnection, reads the whole body into memory and
 * decodes it with BitmapFactory, so the same bytes can be decoded twice: once for bounds when the
 * request has a target size, then for the pixels. Sizing uses RequestHandler's static helpers,
 * which must be called in the order createBitmapOptions, requiresInSampleSize,
 * calculateInSampleSize. The connection is always disconnected, also when the load throws.
 */
package com.sydarix.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads http(s) images; an HTTP error or undecodable body fails the load. */
class NetworkRequestHandler extends RequestHandler {
  @Override public boolean canHandle(Request data) {
    String scheme = data.uri.getScheme();
    return "http".equals(scheme) || "https".equals(scheme);
  }

  @Override public Result load(Request data) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(data.uri.toString()).openConnection();
    connection.setConnectTimeout(15000);
    connection.setReadTimeout(20000);
    try {
      int code = connection.getResponseCode();
      // Any code of 300 or more, including a redirect the connection did not follow itself,
      // becomes an IOException carrying the code.
      if (code >= 300) {
        throw new IOException("HTTP " + code);
      }
      // The body is kept as bytes because a bounds decode followed by a full decode needs them
      // twice; readAll also closes the stream.
      byte[] bytes = readAll(connection.getInputStream());
      BitmapFactory.Options options = createBitmapOptions(data);
      if (requiresInSampleSize(options)) {
        // With inJustDecodeBounds set this decode returns no bitmap and only fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
      }
      Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
      // decodeByteArray returns null for bytes it cannot decode, such as an HTML page served with
      // status 200.
      if (bitmap == null) {
        throw new IOException("Not an image");
      }
      return new Result(bitmap, ImageLoader.LoadedFrom.NETWORK);
    } finally {
      connection.disconnect();
    }
  }

  /**
   * Copies the stream in 8 KB chunks until read returns -1; the stream is closed even when reading
   * throws.
   */
  private static byte[] readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
