/*
 * Static device helpers: a screen-size test for tablets and a test for whether a package is
 * installed.
 */
package com.nordetix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SystemUtil {
    public static boolean isTabletDevice(Context mContext) {


        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float width = display.getWidth();
        float height = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Converts each axis from pixels to inches with its own dpi and takes the diagonal. E.g.
        // 1080/400 = 2.7 and 1920/400 = 4.8 give sqrt(7.29 + 23.04) ≈ 5.51, which is under 6, so
        // the result is false.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);


        return screenInches >= 6.0;
    }

    /**
     * 检测某应用包是否已安装
     */

    public static boolean isPackageInstalled(Context context,String packagename) {
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // maps to false.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
