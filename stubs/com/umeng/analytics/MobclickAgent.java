// Stand-in for the analytics service SDK (not rebuilt): logs each event instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }
}
