package com.nordetix.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.io.File;

public class CommonUtil {
    /** The watermark's width as a share of the photo's width. */
    private static final float WATERMARK_WIDTH_SHARE = 0.25f;
    /** Inset of the watermark from the right and bottom edges, as a share of the photo's width. */
    private static final float WATERMARK_MARGIN_SHARE = 0.02f;

    /**
     * Joins with one slash; a folder ending in "/" gives a double slash.
     */
    public static String pathContant(String folder, String name) {
        return folder + "/" + name;
    }

    /**
     * Parses json into a new instance of type; the caller casts the result.
     */
    public static Object jsonToBean(String json, Class type) {
        // A new Gson per call; the result's type is set by the type argument.
        return new Gson().fromJson(json, type);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void goAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's name opens this app's own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void startWetsite(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Adds a saved JPEG to the media index, so the next album scan lists it.
     */
    public static void notifyAlbumInsertToContentProvider(Context context, File file) {
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Always declared JPEG, matching what FileUtil.saveBitmap writes.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A new bitmap of src's size: src with mark drawn in the bottom-right corner. For a 1080 px
     * wide src the mark is scaled to 270 px wide and inset by about 22 px.
     */
    public static Bitmap addWatermark(Context context, Bitmap src, Bitmap mark) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Drawn into a new bitmap, so src itself is left unchanged.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        int markWidth = Math.round(width * WATERMARK_WIDTH_SHARE);
        // Height keeps the mark's aspect ratio: a 400x100 mark scaled to 270 wide is 68 high (67.5
        // rounded).
        int markHeight = Math.round(markWidth * 1.0f * mark.getHeight() / mark.getWidth());
        int margin = Math.round(width * WATERMARK_MARGIN_SHARE);
        // Example: a 1080x1920 src puts the mark at 788,1830 to 1058,1898.
        Rect dst = new Rect(width - margin - markWidth, height - margin - markHeight,
                width - margin, height - margin);
        canvas.drawBitmap(mark, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
