/*
 * Detail screen for one photo of the gallery grid. It reads the position extra, looks the file
 * name up in the Gallery58730_photo_files array and shows that asset, decoded in full, in
 * R.id.photo. A bad position or an unreadable asset closes the screen at once. Up leads back to
 * Gallery58730.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows the full photo at the grid position given as "index_position". */
public class Gallery58730_Content extends AndromoActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery58730_activity_title);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery58730_photo_files);
        // The value is -1 when the extra is missing, and the range check below turns that into
        // closing the screen.
        int position = getIntent().getIntExtra("index_position", -1);
        if (position < 0 || position >= photoFiles.length) {
            finish();
            // Returning keeps photoFiles[position] below from running with an index outside the
            // array.
            return;
        }
        // The folder prefix matches GalleryTest.FOLDER, and the stream is closed once it is
        // decoded.
        try (InputStream in = getAssets().open("Gallery58730/gallery_465405_333925_58730/" + photoFiles[position])) {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, photoFiles[position]));
        } catch (IOException exception) {
            finish();
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new ActivityHelper().isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{Gallery58730.class.getName()};
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery58730_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }
}
