/*
 * Returns one fixed gallery id, the same for every context passed in.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.content.Context;

public final class GalleryConfig {
    private static final int GALLERY_ID = 58730;

    public static int getGalleryId(Context context) {
        return GALLERY_ID;
    }
}
