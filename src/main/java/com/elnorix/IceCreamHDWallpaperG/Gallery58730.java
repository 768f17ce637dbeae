/*
 * Shows a fixed set of bundled asset photos as a grid, opens a detail screen on tap, and on long
 * press offers share and set-as-wallpaper. onCreate sizes square cells from the display and
 * attaches PhotoAdapter, whose view holders send taps to openPhotoDetail and put the adapter
 * position in the context-menu item id. onContextItemSelected reads that id back. For wallpaper it
 * first secures storage permission, resuming via onRequestPermissionsResult, then applyWallpaper
 * either streams the asset to WallpaperManager or copies it into Pictures and offers it to a
 * chooser. wallpaperInProgress links a direct set to WallpaperReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery58730 extends AndromoActivity implements PhotoClickListener {
    private final static int LAYOUT_TYPE_LIST = 0;
    private final static int LAYOUT_TYPE_GRID = 1;
    /**
     * Static so the static PhotoViewHolder can read them. shareEnabled is never changed in this
     * class, and wallpaperEnabled is read from FeatureFlags once, when the class loads, so later
     * flag changes are not seen.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static ActivityHelper activityHelper = new ActivityHelper();

    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Carried into the rationale dialog's listener. It is set to 2, the value
     * onRequestPermissionsResult treats as the wallpaper request.
     */
    int pendingRequestCode;

    /**
     * -1 means not yet set; onCreate fills it from GalleryConfig only while it still holds -1.
     */
    int galleryId = -1;
    private int initialIndex = -1;
    /**
     * Set true just before a direct WallpaperManager set so WallpaperReceiver can tell this
     * activity caused the change. It is cleared by the receiver, or when the set fails with an
     * IOException.
     */
    private boolean wallpaperInProgress = false;
    /**
     * Keeps the chosen position across the asynchronous permission request, since
     * onRequestPermissionsResult only receives the request code.
     */
    private int selectedPosition;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Filled in onCreate: itemSize is the square cell side in pixels and spanCount the number of
     * grid columns. Both stay 0 if the layout has no recycler.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Private and never reassigned in this class, so onCreate always takes the grid branch and
     * adds item spacing.
     */
    private int layoutType = LAYOUT_TYPE_GRID;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the activity's whole life so WallpaperReceiver sees the change broadcast
        // after a direct set. onDestroy unregisters it, and the two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (galleryId == -1) {
            galleryId = GalleryConfig.getGalleryId(this);
        }
        
        setToolbarTitle(R.string.Gallery58730_activity_title);
        recyclerView = findViewById(R.id.recycler);

        // Compute column count and image size based on display size
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Start from a third of the smaller display side
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // The column count is the width divided by that side, rounded up. For 1000x1800, side
            // = min(333, 600) = 333, and 1000/333 = 3, but 3 < 3.003, so spanCount becomes 4.
            // itemSize is then recomputed as 1000/4 = 250 so the columns fit the width. On
            // 1080x1920 it stays at 3 columns of 360.
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double)display.getWidth() / itemSize) {
                spanCount += 1;
            }
            itemSize = display.getWidth() / spanCount;

            // The RecyclerView's own size does not depend on its content, which lets it skip
            // remeasuring itself when items change.
            recyclerView.setHasFixedSize(true);

            // choose the layout manager
            switch (layoutType) {
                case LAYOUT_TYPE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps reach openPhotoDetail;
            // itemSize sets each thumbnail's square size.
            photoAdapter = new PhotoAdapter(this, itemSize, this);

            // Add spacing to grid items
            if (layoutType == LAYOUT_TYPE_GRID) {
                // Spacing of 4.0 is added only for the grid; a list layout would get none.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // The ad container is filled here and again by onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads into the same container after the base class has handled the delayed load.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 2 is the code used for the storage request in onContextItemSelected. Only the first
            // result is checked because a single permission is requested, and on denial nothing
            // happens. selectedPosition still holds the item chosen before the request.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /* if permission granted, set the wallpaper */
                    applyWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery58730_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Static so it holds no activity reference; it reaches the activity only through the
     * PhotoClickListener. The context-menu listener is attached only when wallpaper or share is
     * enabled, so otherwise a long press builds no menu.
     */
    static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        private PhotoClickListener clickListener;
        ImageView thumbnail = null;

        public PhotoViewHolder(View v, int itemSize, PhotoClickListener listener) {
            super(v);
            this.clickListener = listener;
            v.setOnClickListener(this);
            if (Gallery58730.wallpaperEnabled || Gallery58730.shareEnabled) {
                v.setOnCreateContextMenuListener(this);
            }
            thumbnail = v.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
                // Forces the thumbnail to a square of the computed cell side so every grid cell
                // has the same size.
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Sends the holder's current adapter position rather than the one it had at bind
                // time, so it stays right after items shift.
                final int position = getAdapterPosition();
                clickListener.openPhotoDetail(position);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The position travels as the menu item id, and the group id picks the action: 1 for
            // wallpaper, 3 for share. onContextItemSelected decodes both.
            final int pos = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperEnabled) {
                menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper); // groupId, itemId, order, title
            }
            if (shareEnabled) {
                menu.add(3, pos, 0, R.string.photo_context_menu_share); // groupId, itemId, order, title
            }
        }
    }


    /**
     * Adapter supplying the photo thumbnails of the grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        /**
         * Shared instance obtained in the constructor and asked for every bound thumbnail.
         */
        private ThumbnailCache thumbnailCache = null;
        Resources resources;
        private final LayoutInflater inflater;

        /**
         * Resource array of thumbnail file names, read once in the constructor, so getItemCount
         * and positions are fixed for the adapter's life.
         */
        int photoArrayId = R.array.Gallery58730_photo_index_files;
        String[] photoFiles;
        private PhotoClickListener clickListener;

        private int itemSize;

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
            super();
            inflater = LayoutInflater.from(context);
            thumbnailCache = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            if ((holder != null) && (holder.thumbnail != null)) {
                // Asset-relative path made of the fixed gallery folder plus the entry at this
                // position. The tag records which file the view is waiting for.
                String fullFilename = "Gallery58730/gallery_465405_333925_58730/" + photoFiles[position];

                ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(holder.thumbnail, fullFilename);
                holder.thumbnail.setTag(fullFilename);

                // A drawable returned at once is shown and the tag cleared. If null comes back,
                // the view keeps its tag and is left to thumbnailLoadTask, which was built with
                // it.
                BitmapDrawable drawable = thumbnailCache.getThumbnail(fullFilename, thumbnailLoadTask);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context; every holder gets the same itemSize and
            // listener.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, itemSize, clickListener);
        }
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class<?> photoDetailClass = Class.forName("com.elnorix.IceCreamHDWallpaperG.Gallery58730_Content");
            Intent singleContentActivityIntent = new Intent(this, photoDetailClass);
            singleContentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            singleContentActivityIntent.putExtra("index_position", position);
            Navigator.launch(this, singleContentActivityIntent);
        } catch (ClassNotFoundException exception) { /* ignore */ }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int selectedItemId = item.getItemId();
        // An item id of RecyclerView.NO_POSITION means the holder had no position when the menu
        // was built.
        if (selectedItemId != RecyclerView.NO_POSITION) { // context menu was selected for photo
            // Group ids match those set in onCreateContextMenu: 3 is share and 1 is wallpaper.
            // Group 2 is accepted and does nothing, but still returns true at the end of the
            // block.
            switch (item.getGroupId()) {
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent= new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // The stream URI is the app's asset provider authority followed by the
                            // asset path from getPhotoPath. An empty path leaves shareIntent null,
                            // so nothing starts and the method still returns true below.
                            String fullPhotoPath = getPhotoPath(selectedItemId);
                            if (fullPhotoPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elnorix.IceCreamHDWallpaperG.provider.FileAssetProvider/" + fullPhotoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                case 2:
                    break;
                case 1:
                    if (wallpaperEnabled) {
                        // Both the position and the request code are stored before asking, because
                        // the permission answer arrives later in onRequestPermissionsResult, which
                        // needs them to finish the job.
                        pendingRequestCode = 2;
                        selectedPosition = selectedItemId;

                        /* Check access permissions for required features */
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the user has denied before, a dialog explains the need first,
                            // and only its OK button requests the permission; cancel ends the
                            // action. Either way the method returns now, and the wallpaper is
                            // applied only from onRequestPermissionsResult.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery58730.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                return true;
                            }
                        }

                        /* If permissions already granted, perform action */
                        applyWallpaper(selectedPosition);
                    }
                    // Also returns true when wallpaper is disabled, consuming the menu item
                    // without any action.
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private String getPhotoPath(int position) {
        // Reads the full-size file list, a separate array from the thumbnail list in PhotoAdapter,
        // at the same position. An empty entry gives an empty path, which callers treat as no
        // photo, and a position past the array's end throws ArrayIndexOutOfBoundsException.
        String[] Gallery58730_photo_files = getResources().getStringArray(R.array.Gallery58730_photo_files);
        String fullPhotoPath = "";
        if (Gallery58730_photo_files[position] != "") {
            fullPhotoPath = "Gallery58730/gallery_465405_333925_58730/" + Gallery58730_photo_files[position];
        }
        return fullPhotoPath;
    }



    private void applyWallpaper(int selectedItemId) {
        if (wallpaperEnabled) { //PHOTO MODULE
            // There are two routes. Before Gingerbread, unless WallpaperHelper prefers the
            // chooser, the asset is streamed straight into WallpaperManager. Otherwise the photo
            // is copied to Pictures and offered to other apps through ACTION_ATTACH_DATA.
            boolean useLegacyWallpaperSetting = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserPreferred();
            if (useLegacyWallpaperSetting) {
                String fullPhotoPath = getPhotoPath(selectedItemId);
                if (fullPhotoPath != "") {
                    try {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast following a successful set shows the success toast. The
                        // finally block closes the stream whether or not setStream throws.
                        wallpaperInProgress = true;
                        InputStream is = getResources().getAssets().open(fullPhotoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException exception) {
                        wallpaperInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); }
                }
            } else {
                if (wallpaperEnabled) { //PHOTO MODULE
                    String fullPhotoPath = getPhotoPath(selectedItemId);
                    if (fullPhotoPath != "") {
                        // copyPhotoToGallery returns a file URI whose path locates the copy on
                        // disk. That path is then looked up in MediaStore so the chooser gets a
                        // content URI.
                        Uri imgUri = copyPhotoToGallery(selectedItemId, wallpaperEnabled);
                        File f = new File(imgUri.getPath());
                        final String path = f.getAbsolutePath();

                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);
                        // An existing MediaStore row for the path is reused by its id. Otherwise,
                        // if the copy exists, a new row holding only its path is inserted. If the
                        // copy is missing, for instance after a failed copy deleted it, nothing is
                        // offered.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (f.exists()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DATA, path);

                            imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        } else {
                            imgUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (imgUri != null) {
                            Intent wallpaperSettingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperSettingIntent.setDataAndType(imgUri, "image/*");
                            wallpaperSettingIntent.putExtra("mimeType", "image/*");
                            // The app chosen from the chooser gets read and write grants on the
                            // MediaStore URI, and NEW_TASK lets it start in its own task.
                            wallpaperSettingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooser = Intent.createChooser(wallpaperSettingIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException exception) {
                                // With no app to handle the chooser, WallpaperHelper's fallback is
                                // shown if there is one. Otherwise the asset is streamed directly
                                // into WallpaperManager, as in the legacy route.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (fullPhotoPath != "") {
                                            try {
                                                wallpaperInProgress = true;
                                                InputStream is = getResources().getAssets().open(fullPhotoPath);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    wm.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException error) {
                                                wallpaperInProgress = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) { /*ignored*/ }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri copyPhotoToGallery(int selectedItemId, boolean isWallpaper) {
        String fullPhotoPath = getPhotoPath(selectedItemId);
        File dstFile = null;
        if (fullPhotoPath != "") {
            // Setup source and destination files/streams
            Uri uri = Uri.parse(fullPhotoPath);
            if (uri != null) {
                // filename is the last path segment, and ext is its suffix from the last dot, with
                // the dot included.
                String filename = uri.getLastPathSegment();
                String ext = filename.substring(filename.lastIndexOf("."));
                String baseFilename = filename;
                // The only caller, applyWallpaper, passes wallpaperEnabled and runs only while it
                // is true, so this branch is the one taken. The copy is named "wallpaper" plus the
                // source's extension: an asset ending in sunset.jpg gives wallpaper.jpg.
                if (isWallpaper) {
                    if (filename != null && !("".equals(filename))) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        baseFilename = "wallpaper";
                    } else {
                        baseFilename = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (filename != null && !("".equals(filename))) {
                    } else {
                        baseFilename = "image";
                        ext = ".jpg";
                    }
                }
                // Uses the public Pictures directory from FROYO on, and before that a Pictures
                // folder built under the external storage root. The app's own subfolder inside it
                // is created on first use.
                File picturesDirectory = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) :
                        new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
                picturesDirectory = new File(picturesDirectory, File.separator + "Ice Cream HD Wallpaper G");
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                String uniqueFilename = picturesDirectory.getAbsolutePath();
                if (uniqueFilename != null) {
                    // Adds a counter to the name so an earlier copy is never overwritten.
                    uniqueFilename = uniqueFileUri(uniqueFilename, baseFilename, ext);
                }

                Uri newFileUri = null;
                if (uniqueFilename != null) {
                    newFileUri = Uri.parse(uniqueFilename);
                    if (newFileUri != null) {
                        dstFile = new File(newFileUri.getPath());
                    }
                }

                if (dstFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed; otherwise it throws,
                        // which takes the catch path below.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(fullPhotoPath);
                        copyAssetToFile(fd, dstFile);
                        // notify gallery about the new image
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        // A copy that failed partway is not kept, so it is never shared.
                        dstFile.delete();
                    }
                }
                // The URI is returned even when the copy failed. In that case the file no longer
                // exists, which applyWallpaper checks before inserting a MediaStore row.
                return newFileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String dir, String filename, String ext) {
        String result = filename + ext;
        File tmpFile = new File(dir, result);
        int index = 0;
        while (tmpFile.exists()) {
            ++index;
            result = filename + index + ext;
            tmpFile = new File(dir, result);
        }
        return "file://" + dir + File.separator + result;
    }

    private static void copyAssetToFile(AssetFileDescriptor src, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks through buffered streams. Both streams are closed in finally,
            // and errors from reading, writing or closing are printed and then rethrown to the
            // caller.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }
    /* Listener for Android wallpaper changes */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when this activity started a direct WallpaperManager set, so wallpaper
            // changes made elsewhere show no toast. Clearing the flag keeps a second broadcast
            // from repeating the toast, and the class is an inner, non-static one so it can reach
            // the activity's flag.
            if (Gallery58730.this.wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery58730.this.wallpaperInProgress = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown; Android reports a receiver left registered past
        // destruction as leaked.
        unregisterReceiver(wallpaperReceiver);
    }
}
