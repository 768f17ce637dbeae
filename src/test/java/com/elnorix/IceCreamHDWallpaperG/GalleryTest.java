/*
 * Robolectric tests of the gallery grid and the photo detail screen, run through the launcher
 * activity. They check the column count and spacing worked out from the display, and thumbnail
 * loading through a held-back AsyncTask executor and the cache. They also check that a tap opens
 * the detail of the right photo and that Up returns to the grid. colour() and assetColour()
 * compare shown images with the asset files by a single pixel.
 */
package com.elnorix.IceCreamHDWallpaperG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Asset folder of the gallery's photos and thumbnails, which is also the prefix of the cache
     * keys and view tags; PhotoActionsTest uses it too.
     */
    static final String FOLDER = "Gallery58730/gallery_465405_333925_58730/";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w1080dp-h1000dp")
    public void startShowsTitleAndAGridSizedFromTheDisplay() throws Exception {
        Gallery58730 activity = (Gallery58730) Start.launch();
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals(app.getString(R.string.Gallery58730_activity_title), actionBar.getTitle());
        // The grid names no parent, so Up stays off.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // min(1080, 1000) / 3 = 333 px gives 3.24 columns, rounded up to 4 of 1080 / 4 = 270 px.
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(270, thumbnail(grid, 0).getLayoutParams().width);
        // Each cell is inset half the spacing on both sides, so the gap between neighbours is the
        // full spacing; 4 px here means an inset of 2 px a side.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void columnCountStaysWhenTheWidthDividesEvenly() throws Exception {
        RecyclerView grid = Start.launch().findViewById(R.id.recycler);
        // min(1080, 1920) / 3 = 360 px gives exactly 3.0 columns, so nothing is rounded up and
        // each cell stays 360 px wide.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(360, thumbnail(grid, 0).getLayoutParams().width);
    }

    @Test
    public void eachCellLoadsItsThumbnailInTheBackgroundAndACachedOneShowsAtOnce() throws Exception {
        final List<Runnable> tasks = new ArrayList<>();
        // Queued tasks are kept instead of run, so the test decides when the background work
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        String[] thumbnails = app.getResources().getStringArray(R.array.Gallery58730_photo_index_files);
        RecyclerView grid = Start.launch().findViewById(R.id.recycler);
        // A fresh application means an empty cache, so there is one task per visible cell.
        assertEquals(thumbnails.length, tasks.size());
        for (int i = 0; i < thumbnails.length; i++) {
            assertNull(thumbnail(grid, i).getDrawable());
            // The tag carries the asset path that the task compares against when it completes.
            assertEquals(FOLDER + thumbnails[i], thumbnail(grid, i).getTag());
        }

        // Meanwhile the first view is bound to another file: its thumbnail is cached, not shown.
        thumbnail(grid, 0).setTag("another file");
        // The tasks run off the main thread, as the executor would run them; the main looper is
        // then idled so the onPostExecute() results are delivered.
        Thread background = new Thread(() -> tasks.forEach(Runnable::run));
        background.start();
        background.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thumbnail(grid, 0).getDrawable());
        for (int i = 1; i < thumbnails.length; i++) {
            assertEquals(assetColour(FOLDER + thumbnails[i]), colour(thumbnail(grid, i).getDrawable()));
            assertNull(thumbnail(grid, i).getTag());
        }
        // Two different colours prove that the check can tell one photo from another.
        assertNotEquals(colour(thumbnail(grid, 1).getDrawable()), colour(thumbnail(grid, 2).getDrawable()));

        grid = Start.launch().findViewById(R.id.recycler);
        // The second launch starts no new task: every cell, the first included, is served from the
        // cache.
        assertEquals(thumbnails.length, tasks.size());
        for (int i = 0; i < thumbnails.length; i++) {
            assertEquals(assetColour(FOLDER + thumbnails[i]), colour(thumbnail(grid, i).getDrawable()));
        }
    }

    @Test
    public void tapOpensTheDetailOfThatPhotoAndUpGoesBackToTheGrid() throws Exception {
        Activity activity = Start.launch();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extra is the tapped cell's index.
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // Builds whatever activity the tap's intent names, with that intent.
        Gallery58730_Content detail = (Gallery58730_Content) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        String photo = app.getResources().getStringArray(R.array.Gallery58730_photo_files)[1];
        // The detail shows the full photo from Gallery58730_photo_files, not the thumbnail.
        assertEquals(assetColour(FOLDER + photo), colour(((ImageView) detail.findViewById(R.id.photo)).getDrawable()));
        assertEquals(app.getString(R.string.Gallery58730_activity_title), detail.getSupportActionBar().getTitle());
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up is consumed, starts the grid and finishes the detail.
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Gallery58730.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailClosesForAPositionNotInTheList() {
        Intent intent = new Intent(app, Gallery58730_Content.class).putExtra("index_position", -1);
        assertTrue(Robolectric.buildActivity(Gallery58730_Content.class, intent).setup().get().isFinishing());
    }

    private static ImageView thumbnail(RecyclerView grid, int cell) {
        return grid.getChildAt(cell).findViewById(R.id.thumbnail);
    }

    private static int colour(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Reads the centre pixel, so it matches assetColour()'s top-left pixel only where the
        // image has the same colour at both points.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int assetColour(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }
}
