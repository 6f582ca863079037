/*
 * Loads images by URL into ImageViews. One instance exists per application context. into first
 * tries the LRU memory cache and otherwise shows the placeholder. A pool of three daemon threads
 * then loads the image through the first handler that accepts the request, caches it and posts it
 * back to the main thread. targets records the URL each view asked for last, so a result that
 * arrives after the view was reused is dropped. fetch only warms the cache.
 */
package com.sydarix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Loads images by URL off the main thread into ImageViews, with a small memory cache. */
public class ImageLoader {
  public enum LoadedFrom { DISK, NETWORK }

  private static final String TAG = "ImageLoader";
  private static ImageLoader instance;

  final Context context;
  final LruCache<String, Bitmap> cache;
  /**
   * Order matters: the resource handler is asked before the network handler, and the first that
   * accepts wins.
   */
  private final List<RequestHandler> handlers = new ArrayList<RequestHandler>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  // The URL each view asked for last; touched on the main thread only.
  private final Map<ImageView, String> targets = new WeakHashMap<ImageView, String>();
  /**
   * Three worker threads; daemon threads do not keep the process alive.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
    @Override public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, TAG);
      thread.setDaemon(true);
      return thread;
    }
  });

  private ImageLoader(Context context) {
    this.context = context;
    // Capacity in bytes is the smaller of an eighth of the heap limit and 16 MiB: a 256 MiB heap
    // gives 32 MiB, capped to 16 MiB, and a 64 MiB heap gives 8 MiB.
    cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 << 20)) {
      @Override protected int sizeOf(String key, Bitmap value) {
        // Sizes are measured in bytes so they match the capacity above.
        return value.getByteCount();
      }
    };
    handlers.add(new ResourceRequestHandler(context));
    handlers.add(new NetworkRequestHandler());
  }

  public static synchronized ImageLoader with(Context context) {
    // Keeping the application context means the singleton holds no activity.
    Context app = context.getApplicationContext();
    // Another application context replaces the instance together with its cache.
    if (instance == null || instance.context != app) {
      instance = new ImageLoader(app);
    }
    return instance;
  }

  public RequestCreator load(String url) {
    // A null URL is turned into an empty string, so Uri.parse and the map lookups always get a
    // non-null key.
    return new RequestCreator(url == null ? "" : url);
  }

  /** One request being built: what to show meanwhile and on failure, then where the image goes. */
  public class RequestCreator {
    private final Request request;
    private Drawable placeholder;
    private Drawable error;

    RequestCreator(String url) {
      request = new Request(url, Uri.parse(url));
    }

    public RequestCreator placeholder(Drawable placeholder) {
      this.placeholder = placeholder;
      return this;
    }

    public RequestCreator error(Drawable error) {
      this.error = error;
      return this;
    }

    /** Shows the placeholder (or a cached image) now, then the image or the error drawable. Main thread. */
    public void into(final ImageView target) {
      // Recorded before the cache check, so even a cache hit overrides an older pending request
      // for this view.
      targets.put(target, request.key);
      Bitmap cached = cache.get(request.key);
      if (cached != null) {
        target.setImageBitmap(cached);
        return;
      }
      target.setImageDrawable(placeholder);
      // Copied into a final local for the inner classes.
      final Drawable error = this.error;
      executor.execute(new Runnable() {
        @Override public void run() {
          final Bitmap bitmap = loadAndCache(request);
          mainHandler.post(new Runnable() {
            @Override public void run() {
              // A recycled view may have asked for another URL meanwhile.
              if (!request.key.equals(targets.get(target))) {
                return;
              }
              if (bitmap != null) {
                target.setImageBitmap(bitmap);
              } else if (error != null) {
                target.setImageDrawable(error);
              }
            }
          });
        }
      });
    }

    /** Loads the image into the memory cache only; may be called from any thread. */
    public void fetch() {
      // Already cached images are not loaded again.
      if (cache.get(request.key) == null) {
        executor.execute(new Runnable() {
          @Override public void run() {
            loadAndCache(request);
          }
        });
      }
    }
  }

  private Bitmap loadAndCache(Request request) {
    for (RequestHandler handler : handlers) {
      if (handler.canHandle(request)) {
        try {
          // A handler's IOException ends the search; the other handlers are not tried and null is
          // returned.
          Bitmap bitmap = handler.load(request).getBitmap();
          if (bitmap != null) {
            // Only non-null bitmaps enter the cache, so a failed URL is tried again on the next
            // request.
            cache.put(request.key, bitmap);
          }
          return bitmap;
        } catch (IOException e) {
          Log.w(TAG, "Cannot load " + request.key + ": " + e);
          return null;
        }
      }
    }
    // No handler accepted the request, so it fails with null.
    Log.w(TAG, "No handler for " + request.key);
    return null;
  }
}
