/*
 * Answers whether an activity offers Up: true only for an AndromoActivity whose
 * getParentClassNamesArray() is non-empty; Gallery58730_Content asks it from isParentReachable().
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.app.Activity;

public class ActivityHelper {
    /**
     * A screen's parent is reachable through Up when it names one. The navigation style
     * ("material": Up in the action bar) goes with every parent.
     */
    public boolean isParentReachable(Activity activity, String navigationStyle) {
        return activity instanceof AndromoActivity
                && ((AndromoActivity) activity).getParentClassNamesArray().length > 0;
    }
}
