/*
 * Holds one fixed switch: isWallpaperDisabled() always returns false.
 */
package com.elnorix.IceCreamHDWallpaperG;

public final class FeatureFlags {
    /** Setting photos as wallpaper is one of this app's features. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
