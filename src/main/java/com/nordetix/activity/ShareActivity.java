/*
 * Shows a finished collage, whose path comes from GlobalData or the saved state, and shares it to
 * a chosen app. On creation it writes a watermarked copy into the app's external "tmp" directory.
 * The alpha of the watermark view acts as a switch that decides whether the watermarked copy or
 * the original file is shared. Each share button first picks the path and builds a URI for it with
 * getUri, then hands it to IntentUtil with a target package.
 */
package com.nordetix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.bus.GlobalData;
import com.nordetix.bus.UMengUtil;
import com.nordetix.photoframes.R;
import com.nordetix.util.CommonUtil;
import com.nordetix.util.FileUtil;
import com.nordetix.util.IntentUtil;

import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private final String PACKAGE_WHATSAPP = "com.whatsapp";
    Bitmap orgBitmap;
    String photoPath;
    String photoWMPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collage_share);
        String tmpDir = getExternalFilesDir("tmp").toString();
        FileUtil.createFolder(tmpDir);
        photoWMPath = tmpDir+"/collageWM.jpg";
        photoPath = (String) GlobalData.getInstance().getParamObject();
        // No path in GlobalData together with a non-empty saved bundle means the activity was
        // recreated, so the app restarts from the splash screen.
        if(photoPath ==null&&(savedInstanceState!=null&&!savedInstanceState.isEmpty())){
            photoPath = savedInstanceState.getString("SAVE_PATH");
            Log.e("devlog1","savedInstanceState: "+photoPath);
            startActivity(new Intent(this,SplashActivity.class));
            finish();
        }
        orgBitmap = BitmapFactory.decodeFile(photoPath);


        if(orgBitmap!=null) {
            // The watermarked file is written once here; later watermark toggles only change which
            // file is shared.
            addWaterMark(orgBitmap,photoWMPath);
        }

        final ImageView imageView = (ImageView) findViewById(R.id.iv_photo_wall);

        imageView.setImageBitmap(orgBitmap);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if(orgBitmap!=null){
                    // The ratio is height over width. A 1000×1500 image gives 1.5, so on a
                    // 900-pixel-wide view the height becomes 900 and the width 600. A 1500×1000
                    // image gives about 0.667, so the height becomes 600 and the width stays 900.
                    float ration = orgBitmap.getHeight()*1.0f/orgBitmap.getWidth();
                    if (ration>=1) {
                        imageView.getLayoutParams().height = imageView.getWidth();
                        imageView.getLayoutParams().width = (int) (imageView.getWidth() * 1.0f / ration);
                        imageView.requestLayout();
                    }else{
                        imageView.getLayoutParams().height = (int) (imageView.getWidth() * ration);
                        imageView.requestLayout();
                    }
                }
            }
        });
        findViewById(R.id.iv_water_mark).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share_done).setOnClickListener(this);
        findViewById(R.id.iv_ins).setOnClickListener(this);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
        findViewById(R.id.iv_whatsapp).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SAVE_PATH",photoPath);
    }

    @Override
    public void onClick(View view) {
        // The share path is fixed before the click is handled, so a watermark tap itself shares
        // nothing.
        boolean isWaterVisibel = isViewVisible(findViewById(R.id.iv_water_mark));
        String sharePhotoPath;
        if(isWaterVisibel){
            sharePhotoPath = photoWMPath;
        }else {
            sharePhotoPath = photoPath;
        }

        int viewId = view.getId();
        if(viewId == R.id.iv_water_mark){
            // Alpha 0 hides the view while it still takes clicks, so it can be switched back on.
            view.setAlpha(isViewVisible(view)?0:1.0f);
        }else if(viewId == R.id.iv_back){
            UMengUtil.Share.share_Back(this);
            finish();
        }else if(viewId == R.id.iv_share_done){
			UMengUtil.Share.share_HOME(this);
            startActivity(new Intent(this,NewCollagePhotoSelectActivity.class));
        }else if(viewId == R.id.iv_ins){
			UMengUtil.Share.share_Watermark(this,isWaterVisibel);
			UMengUtil.Share.share_Instagram(this);
            IntentUtil.shareImage(this,getUri(sharePhotoPath),PACKAGE_INSTAGRAM,R.string.m_no_instagram);
        }else if(viewId == R.id.iv_facebook){
			UMengUtil.Share.share_Watermark(this,isWaterVisibel);
			UMengUtil.Share.share_Facebook(this);
            IntentUtil.shareImage(this,getUri(sharePhotoPath),PACKAGE_FACEBOOK,R.string.m_no_facebook);
        }else if(viewId == R.id.iv_whatsapp){
			UMengUtil.Share.share_Watermark(this,isWaterVisibel);
			UMengUtil.Share.share_WhatsApp(this);
			IntentUtil.shareImage(this,getUri(sharePhotoPath),PACKAGE_WHATSAPP,R.string.m_no_whatsapp);
        }else if(viewId == R.id.iv_more){
			UMengUtil.Share.share_Watermark(this,isWaterVisibel);
			UMengUtil.Share.share_More(this);
            IntentUtil.shareImage(this,getUri(sharePhotoPath),null,0);
        }
    }

    private Uri getUri(String photoPath){
        Uri uri;
        // Only on API 24 is a content URI used, obtained by inserting a MediaStore row for the
        // path; each call inserts another row.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {//android 7.0
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, photoPath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }else{
            uri = Uri.fromFile(new File(photoPath));
        }
        return uri;
    }

    private void addWaterMark(Bitmap bitmap,String photoPath) {
        Bitmap waterMarkBMP = BitmapFactory.decodeResource(getResources(), R.mipmap.new_collage_watermark);
        Bitmap resultBMP = CommonUtil.addWatermark(this,bitmap,waterMarkBMP);
        FileUtil.saveBitmap(resultBMP,photoPath);
    }

    private boolean isViewVisible(View view){
        // Visible means alpha exactly 1.0, matching the only two values onClick sets.
        return view.getAlpha() == 1.0f;
    }
}
