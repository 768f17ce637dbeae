/*
 * Process-wide thumbnails keyed by asset path, held with the application context. A miss in
 * getThumbnail() returns null and hands this cache to the caller's ThumbnailLoadTask, whose
 * background load() decodes and stores the asset, so later calls for that path hit.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/** The application's thumbnails, by asset path, kept once they are loaded. */
public final class ThumbnailCache {
    private static ThumbnailCache instance;

    private final Context context;
    /**
     * Default sizing counts entries, so at most 100 thumbnails are kept and the least recently
     * used goes first.
     */
    private final LruCache<String, BitmapDrawable> thumbnails = new LruCache<>(100);

    private ThumbnailCache(Context context) {
        this.context = context;
    }

    /** The cache of the application that the context belongs to. */
    public static synchronized ThumbnailCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the instance with an empty cache, so one cache
        // never serves another application's assets.
        if (instance == null || instance.context != application) {
            instance = new ThumbnailCache(application);
        }
        return instance;
    }

    /** Returns the cached thumbnail at once, or null after starting the task that loads it. */
    public BitmapDrawable getThumbnail(String filename, ThumbnailLoadTask task) {
        BitmapDrawable drawable = thumbnails.get(filename);
        if (drawable == null) {
            // An AsyncTask runs only once, so every miss needs a fresh task.
            task.execute(this);
        }
        return drawable;
    }

    /** Loads and caches the thumbnail; called off the main thread. */
    BitmapDrawable load(String filename) {
        try (InputStream in = context.getAssets().open(filename)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            thumbnails.put(filename, drawable);
            return drawable;
        } catch (IOException exception) {
            // Nothing is cached on failure, so the next getThumbnail() tries again.
            return null;
        }
    }
}
