/*
 * Starts the given intent from the given activity, adding nothing to it.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    public static void launch(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
