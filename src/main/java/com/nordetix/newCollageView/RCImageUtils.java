package com.nordetix.newCollageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos down-sampled to about the size they are shown at.
 */
public class RCImageUtils {

    /**
     * Uses the largest power-of-two sample size that keeps both sides at least reqWidth x
     * reqHeight. Example: 4000x3000 asked for 720x720 decodes at 1/4, 1000x750. Returns null when
     * the file does not decode.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves no positive size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        // Doubles only while the next halving still meets both requested sides, so the result
        // never drops below them.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
