/*
 * Subclasses test a permission with hasPermission, ask for missing ones with requestPermission and
 * get the system's answer in onPermissionResult. Every request carries the same code, so answers
 * with any other code are passed over.
 */
package com.nordetix.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Screens that ask for runtime permissions; the answer comes back through onPermissionResult.
 */
public abstract class PermissionBaseActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST_CODE = 1;

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to requests made through requestPermission reach onPermissionResult, and
        // grantResults lines up index by index with permissions.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            onPermissionResult(permissions, grantResults);
        }
    }

    protected abstract void onPermissionResult(String[] permissions, int[] grantResults);
}
