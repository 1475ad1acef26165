/*
 * Asks for permission to read external storage when it is missing. One button requests the
 * permission and the other opens the app's system settings. onResume checks again, so coming back
 * from settings with the permission granted broadcasts PERMISSION_GRANT and closes the screen. The
 * back key broadcasts CLOSE_APP so that listeners such as SplashActivity also finish.
 */
package com.nordetix.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.photoframes.R;
import com.nordetix.util.CommonUtil;

public class PermissionRequestActivity extends PermissionBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collage_permission_request);

        findViewById(R.id.bt_open).setOnClickListener(this);
        findViewById(R.id.bt_setting).setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers returning from the settings screen, where no permission result callback
        // arrives.
        if(hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.PERMISSION_GRANT);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_open) {
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        } else if(viewId == R.id.bt_setting){
            CommonUtil.goAppDetailSettingIntent(this);
        }
    }

    @Override
    protected void onPermissionResult(String[] permissions, int[] grantResults) {
        // Only the first result is checked because exactly one permission is requested.
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
            MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.PERMISSION_GRANT);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Broadcast before finishing so the splash screen waiting behind this one closes too.
        MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.CLOSE_APP);
        super.onBackPressed();

    }
}
