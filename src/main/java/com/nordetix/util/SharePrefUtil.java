/*
 * Each nested class owns one key in the "collage_pref" file and reads or writes it through
 * getPref. Writes use apply, so they return before the value reaches disk.
 */
package com.nordetix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across runs in the app's SharedPreferences file.
 */
public class SharePrefUtil {
    private static final String PREF_NAME = "collage_pref";

    /**
     * Looks the preferences file up again on each call; MODE_PRIVATE keeps it private to the app.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static class RecentPhoto {
        private static final String KEY = "recent_photo";

        /**
         * The comma-joined paths saved last, or null when nothing has been saved yet.
         */
        public static String getRecentPhotoString(Context context) {
            return getPref(context).getString(KEY, null);
        }

        public static void setRecentPhotoString(Context context, String value) {
            getPref(context).edit().putString(KEY, value).apply();
        }
    }

    public static class GuidePage {
        private static final String KEY = "guide_page_shown";

        public static boolean haveShownGuidePage(Context context) {
            // Reads false until showConfirm has run, so on a first run the guide page counts as
            // not yet shown.
            return getPref(context).getBoolean(KEY, false);
        }

        public static void showConfirm(Context context) {
            getPref(context).edit().putBoolean(KEY, true).apply();
        }
    }
}
