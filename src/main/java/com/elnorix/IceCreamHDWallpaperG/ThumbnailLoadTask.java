/*
 * Background half of a thumbnail miss: doInBackground() calls the cache's load(), and
 * onPostExecute() on the main thread sets the result on the view only while the view's tag still
 * names this file.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/** Loads one thumbnail into the cache off the main thread, then shows it if its view still expects it. */
public class ThumbnailLoadTask extends AsyncTask<ThumbnailCache, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String filename;

    public ThumbnailLoadTask(ImageView imageView, String filename) {
        this.imageView = imageView;
        this.filename = filename;
    }

    @Override
    protected BitmapDrawable doInBackground(ThumbnailCache... caches) {
        return caches[0].load(filename);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view tagged with another file by now waits for that file instead.
        if (drawable != null && filename.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting, so a second task for the same
            // file leaves it alone.
            imageView.setTag(null);
        }
    }
}
