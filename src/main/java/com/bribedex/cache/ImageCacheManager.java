/*
 * Lazily creates one Volley request queue and one image loader on top of it, each under the
 * instance lock. The loader keeps decoded bitmaps in an in-memory LRU cache keyed by URL. Requests
 * can carry a tag, so a group can later be cancelled together.
 */
package com.bribedex.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, and the image loader that caches decoded images in memory
 * on top of it. setContext must be called before the first request.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    private Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Only the application context is kept, so the long-lived queue does not hold on to an
     * activity.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Built on first use with the stored context, so setContext has to run before it.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Since sizeOf is not overridden, LruCache counts entries rather than bytes. It
            // therefore keeps at most 40 bitmaps, whatever their size, and evicts the least
            // recently used one.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * The tag is what cancelAll matches.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Cancels the queued or running requests whose tag equals the given one. Untagged requests are
     * left alone.
     */
    public void cancelAll(String tag) {
        getRequestQueue().cancelAll(tag);
    }
}
