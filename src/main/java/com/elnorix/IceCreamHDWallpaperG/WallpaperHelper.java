/*
 * Fixed answers for the wallpaper flow: the chooser is preferred, there is no fallback screen, and
 * showFallback() does nothing.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.app.Activity;

public final class WallpaperHelper {
    /** The ACTION_ATTACH_DATA chooser is preferred to setting the wallpaper straight away. */
    public static boolean isChooserPreferred() {
        return true;
    }

    /** There is no fallback screen: where no app takes the photo, it is set straight from the asset. */
    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
    }
}
