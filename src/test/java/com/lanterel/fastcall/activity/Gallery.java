/*
 * Serves fake media store rows from two static lists that tests fill before a screen queries them.
 * A query whose path starts with /external/video/media/ returns one row for the video at the index
 * in the last path segment. Any other query returns every picture, each with its list index as _ID
 * and its path as DATA. Writes and type lookups do nothing.
 */
package com.lanterel.fastcall.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store (a host): the pictures and videos on the phone, as the album picker queries the pictures
 * and the video screens the one a gallery app hands back (content://media/external/video/media/{index}).
 */
public class Gallery extends ContentProvider {

    /**
     * Static and shared by every provider instance, so tests fill them directly; nothing here
     * clears them.
     */
    static final List<String> PICTURES = new ArrayList<>();
    static final List<String> VIDEOS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        if (uri.getPath().startsWith("/external/video/media/")) {
            int index = Integer.parseInt(uri.getLastPathSegment());
            cursor.addRow(new Object[]{index, VIDEOS.get(index)});
        } else {
            // Projection, selection and sort order are ignored: the cursor always has _ID and
            // DATA, with rows in list order.
            for (int i = 0; i < PICTURES.size(); i++) {
                cursor.addRow(new Object[]{i, PICTURES.get(i)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
