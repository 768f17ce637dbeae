/*
 * Content provider that PhotoActionsTest registers under the media store authority; it keeps each
 * inserted file path in a list. A row's id is its list index plus one: insert() appends and
 * returns that id, query() finds it for a path, and openFile() opens the path for an id read-only.
 * A path inserted twice keeps answering queries with its first row.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for a device's media store whose rows name their file by its path (_data), as the
 * wallpaper code expects. Robolectric's own media store refuses a path on insert, as Android 10's does.
 */
public class MediaStoreStandIn extends ContentProvider {
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Finds the row of the path that the selection's one argument names. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        // Only the first selection argument is compared; the selection text and the projection are
        // not read.
        if (paths.contains(selectionArgs[0])) {
            rows.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // Ids start at 1, since the first insert leaves a list of size 1.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file opens read-only whatever mode is asked for, and an unknown id throws.
        return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
