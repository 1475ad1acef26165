// Stand-in for the device's media index (the MediaStore images provider): an in-memory SQLite
// table behind content://media/external/images/media. The start launcher and the tests register
// it under the authority "media"; the app never does.
package com.nordetix.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Media.DATA + " TEXT NOT NULL, "
                        + Media.BUCKET_ID + " INTEGER, "
                        + Media.BUCKET_DISPLAY_NAME + " TEXT, "
                        + Media.DATE_ADDED + " INTEGER, "
                        + Media.DATE_MODIFIED + " INTEGER, "
                        + Media.MIME_TYPE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        checkUri(uri);
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    /**
     * Needs _data. As the device's scanner does, the bucket is the parent folder: its id is the
     * hash of the lower-cased folder path, its name the folder's name. Missing dates come from
     * the file's modification time, in seconds.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(Media.DATA);
        if (path == null)
            throw new IllegalArgumentException(Media.DATA + " is required");
        File file = new File(path);
        File folder = file.getAbsoluteFile().getParentFile();
        long seconds = file.lastModified() / 1000;
        if (!row.containsKey(Media.BUCKET_ID))
            row.put(Media.BUCKET_ID, folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        if (!row.containsKey(Media.BUCKET_DISPLAY_NAME))
            row.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        if (!row.containsKey(Media.DATE_ADDED))
            row.put(Media.DATE_ADDED, seconds);
        if (!row.containsKey(Media.DATE_MODIFIED))
            row.put(Media.DATE_MODIFIED, seconds);
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws in this stub, unlike the device's media provider, which updates rows.
        throw new UnsupportedOperationException("the app never updates the media index");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws in this stub, while the device's media provider deletes rows.
        throw new UnsupportedOperationException("the app never deletes from the media index");
    }

    @Override
    public String getType(Uri uri) {
        // Always the directory type in this stub, whereas the device's provider gives the item
        // type for a URI ending in an id.
        return Media.CONTENT_TYPE;
    }

    private static void checkUri(Uri uri) {
        // Only the images collection URI is accepted, so a single item's URI throws here, though
        // the device's provider serves it.
        if (!Media.EXTERNAL_CONTENT_URI.equals(uri))
            throw new IllegalArgumentException("unsupported uri: " + uri);
    }
}
