/*
 * One-method callback that receives the grid position of a photo to open.
 */
package com.elnorix.IceCreamHDWallpaperG;

public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
