package com.nordetix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentUtil {
    /**
     * Sends the image to packageName, or through a chooser when packageName is null. When that
     * app is not installed, only the toast noAppTipResId is shown.
     */
    public static void shareImage(Context context, Uri uri, String packageName, int noAppTipResId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // With no package the user picks the app, so no install check is needed.
        if (packageName == null) {
            context.startActivity(Intent.createChooser(intent, null));
            return;
        }
        // Checked first, because an intent tied to a missing package has no app to start.
        if (!SystemUtil.isPackageInstalled(context, packageName)) {
            Toast.makeText(context, noAppTipResId, Toast.LENGTH_SHORT).show();
            return;
        }
        // Limits the intent to that one app, so no chooser appears.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
