/*
 * Entry screen that decides the startup path. On first launch it opens the usage guide after one
 * second and records that the guide was shown. If storage read permission is missing it requests
 * it. Otherwise it runs DataInitWork on a background thread, then starts
 * NewCollagePhotoSelectActivity and finishes. While open it listens for MessageDeliverHelper
 * messages, so a grant from PermissionRequestActivity starts the same initialisation and CLOSE_APP
 * finishes it.
 */
package com.nordetix.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.nordetix.DataInitWork;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.photoframes.R;
import com.nordetix.util.SharePrefUtil;

public class SplashActivity extends PermissionBaseActivity implements MessageDeliverHelper.OnMessageListener {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("devlog"," SplashActivity oncreate");

        setContentView(R.layout.activity_new_collage_splash);
        // Registered here and removed in onDestroy, so messages reach it only while this activity
        // exists.
        MessageDeliverHelper.getInstance().addListener(this);
        boolean haveShowGuide = SharePrefUtil.GuidePage.haveShownGuidePage(this);
        if(!haveShowGuide){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startActivity(new Intent(SplashActivity.this,UsageGuideActivity.class));
                    SharePrefUtil.GuidePage.showConfirm(SplashActivity.this);
                    finish();
                }
            }, 1000);
        }else if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }else{
            initWork();
        }
    }

    @Override
    public boolean ding_dong(MessageDeliverHelper.MessageTag messageTag) {
        if(messageTag == MessageDeliverHelper.MessageTag.PERMISSION_GRANT){
            initWork();
        }else if(messageTag == MessageDeliverHelper.MessageTag.CLOSE_APP){
            finish();
        }
        // Returns false so the message is not reported as consumed.
        return false;
    }

    @Override
    protected void onPermissionResult(String[] permissions, int[] grantResults) {
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
            initWork();
        }else{
            // On denial the explanation screen takes over; it reports back via PERMISSION_GRANT or
            // CLOSE_APP.
            startActivity(new Intent(this,PermissionRequestActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        MessageDeliverHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void initWork(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Initialisation runs off the main thread; the home screen starts only after it
                // returns.
                DataInitWork.init(getApplicationContext());
                startHomeActivity();
                finish();
            }
        }.start();
    }
    private void startHomeActivity(){
        Intent intent = new Intent(this, NewCollagePhotoSelectActivity.class);
        startActivity(intent);
    }
}
