// Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad area empty.
package com.elnorix.IceCreamHDWallpaperG;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
