package com.nordetix.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String ASSETS_PREFIX = "assets://";
    private static final int JPEG_QUALITY = 90;

    /**
     * Application context, needed to open "assets://" paths; init must run before readTextFile.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists())
            folder.mkdirs();
    }

    /**
     * Whole file as UTF-8 text, or null when it cannot be read. A path such as
     * "assets://configs/0/1/MainJson.json" is opened from the app's assets.
     */
    public static String readTextFile(String path) {
        // mContext is used only for asset paths, so plain files can be read before init.
        try (InputStream in = path.startsWith(ASSETS_PREFIX)
                ? mContext.getAssets().open(path.substring(ASSETS_PREFIX.length()))
                : new FileInputStream(path)) {
            // Bytes are collected first and decoded once, so a UTF-8 character split across two
            // reads stays whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Any read error, including a missing file, gives null instead of an exception.
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG, replacing any file at path; the parent folders are created.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // A bare file name has no parent, so there is nothing to create.
        if (file.getParentFile() != null)
            createFolder(file.getParent());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            // Write errors are only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
