/*
 * Runs the collage editing screen. It takes the image list and template from GlobalData and hands
 * them to the collage view's controller. It then turns panel callbacks (UserMotionListener) and
 * view callbacks (CollageViewMotionListener) into controller calls. Each edit increments
 * currentActionCount, and saveImage sets both counters to 1, so the save button and back handling
 * compare the counters to detect unsaved work. Saving writes a timestamped JPEG into the save
 * folder, registers it with the album, and opens the share screen with its path. A message
 * listener is added in initData and removed in onDestroy.
 */
package com.nordetix.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.nordetix.Constants;
import com.nordetix.Listeners.UserMotionListener;
import com.nordetix.bus.GlobalData;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.NavigationFragmentManager;
import com.nordetix.bus.SharePreDataManager;
import com.nordetix.bus.UMengUtil;
import com.nordetix.fragment.MainNavigationFragment;
import com.nordetix.fragment.ReplaceNavigationFragment;
import com.nordetix.fragment.SingleEditNavigationFragment;
import com.nordetix.newCollageView.CollageUtil;
import com.nordetix.newCollageView.CustomView.CollageCombineView;
import com.nordetix.newCollageView.DataStruct.CollageImage;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.newCollageView.Listeners.CollageViewMotionListener;
import com.nordetix.photoframes.R;
import com.nordetix.util.CommonUtil;
import com.nordetix.util.LocalPhoto.Photo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewCollageEditActivity extends BaseActivity implements UserMotionListener, CollageViewMotionListener, View.OnClickListener {
    private CollageCombineView collageCombineView;
    private SingleEditNavigationFragment singleEditNavigationFragment;

    /*both set to 1 on save; equal values mean nothing changed since the last save*/
    private int saveActionCount = 0;
    /**
     * Incremented by every edit callback and by each view touch. Only saveImage resets it.
     */
    private int currentActionCount = 0;
    /**
     * Path written by the most recent save-button save. It is passed to the share screen again
     * when nothing has changed since then.
     */
    private String savePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before any piece click, because onPieceClick uses the fragment created here.
        initData();

        List<CollageImage> collageImageList = GlobalData.getInstance().getCollageImageList();
        CollageViewDataSet collageViewDataSet = GlobalData.getInstance().getShowTemplate();
        boolean hasDataSet = collageImageList != null && collageViewDataSet != null;

        // return to splash page

        if (savedInstanceState != null && !savedInstanceState.isEmpty() && !hasDataSet) {
            // Reached only when the activity is recreated from a non-empty saved state and
            // GlobalData no longer holds both the image list and the template.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        collageCombineView = (CollageCombineView) findViewById(R.id.ccv_collage_view);
        collageCombineView.getViewController().setCollageImageList(collageImageList);
        collageCombineView.getViewController().setCollageViewDataSet(collageViewDataSet);

        int defaultFrameBorderWidth = getResources().getDimensionPixelSize(R.dimen.new_collage_frame_borer_default_width);
        // The border width comes from a dimension resource in pixels. onTemplateChange applies it
        // again, so each new template starts at the default width.
        collageCombineView.getViewController().setScale(defaultFrameBorderWidth);
        collageCombineView.getViewController().setCollageViewMotionListener(this);

        // Makes the collage square and as wide as the screen, so a 1080 px wide display gives a
        // 1080x1080 view. requestLayout applies the changed params.
        collageCombineView.getLayoutParams().height = CollageUtil.getDisplayMetrics(this).widthPixels;
        collageCombineView.getLayoutParams().width = CollageUtil.getDisplayMetrics(this).widthPixels;
        collageCombineView.requestLayout();
        initView();
    }

    @Override
    public void onClick(View v) {
        // Counts as unchanged only after a save with no edit since. At start both counters are 0,
        // so the first press always saves. After a save both are 1, so a second press just shows
        // the repeat toast until an edit moves currentActionCount to 2.
        boolean photoChanged = true;
        if (saveActionCount == currentActionCount && saveActionCount != 0) {
            photoChanged = false;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                if (photoChanged) {
                    savePath = createSavePhotoAbsPath();
                    UMengUtil.Edit.edit_Save(this);
                    saveImage(savePath);
                    Toast.makeText(this, R.string.str_save_success, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, R.string.str_save_repeat, Toast.LENGTH_SHORT).show();
                }
                // The share screen gets the path whether or not a new file was written on this
                // press.
                GlobalData.getInstance().setParamObject(savePath);

                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.v_blank_area:
                // Tapping the blank area closes whatever panel sits above the main one, through
                // the same back handling.
                Fragment currenVisibleFragment = NavigationFragmentManager.getInstance().getTopFragment();
                boolean mainFragmentOnTop = currenVisibleFragment instanceof MainNavigationFragment;
                if (!mainFragmentOnTop) {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currenVisibleFragment = NavigationFragmentManager.getInstance().getTopFragment();
        // Unlike onClick, this has no zero check: with both counters at 0 (no edits yet) or both
        // at 1 (just saved), back leaves without asking.
        boolean photoChanged = this.saveActionCount != this.currentActionCount;
        boolean mainFragmentOnTop = currenVisibleFragment instanceof MainNavigationFragment;
        // The save prompt appears only from the main panel. With another panel on top, back first
        // pops that panel and keeps the edits.
        if (photoChanged && mainFragmentOnTop) {
            ensureSaveOrNot();
        } else {
            UMengUtil.Edit.edit_Back(this);
            // BACK_PRESSED is broadcast before the default handling pops a panel or finishes the
            // screen.
            MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.BACK_PRESSED);
            super.onBackPressed();
        }
    }

    @Override
    public void onReadyPhotoReplace() {
        collageCombineView.getViewController().ensureExistSelectedView();
    }

    @Override
    public void onPhotoChange(Photo photo) {
        recordUserSignificantAciton();
        UMengUtil.Edit.edit_Swap(this);
        // Replaces the image through the controller. The path is then stored as a recent photo,
        // with both long fields set to 0.
        collageCombineView.getViewController().replacePhoto(photo.getPath());
        //add to recent photo data resource
        SharePreDataManager.getInstance().addRecentPhoto(new Photo(photo.getPath(), 0L, 0L));
    }

    @Override
    public void onTemplateChange(CollageViewDataSet collageViewDataSet) {
        recordUserSignificantAciton();
        collageCombineView.getViewController().setCollageViewDataSet(collageViewDataSet);
        int defaultFrameBorderWidth = getResources().getDimensionPixelSize(R.dimen.new_collage_frame_borer_default_width);
        collageCombineView.getViewController().setScale(defaultFrameBorderWidth);
    }

    @Override
    public void onPieceClick() {
        Fragment currenVisibleFragment = NavigationFragmentManager.getInstance().getTopFragment();
        //no single edit panel while the replace panel is on top
        boolean replaceFragmentOnTop = currenVisibleFragment instanceof ReplaceNavigationFragment;

        // This check stops the single-edit panel from being added twice. It is also kept off while
        // the replace panel is on top. Adding it to the back stack lets back or a blank-area tap
        // remove it.
        if (!singleEditNavigationFragment.isVisible() && !replaceFragmentOnTop) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.add(R.id.fl_navigation_container, singleEditNavigationFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onViewTouch() {
        // Any touch on the view counts as a change, so even a drag makes save and back treat the
        // collage as unsaved.
        currentActionCount++;
    }

    @Override
    public void onMirror() {
        recordUserSignificantAciton();
        collageCombineView.getViewController().mirror();
    }

    @Override
    public void onFlip() {
        recordUserSignificantAciton();
        collageCombineView.getViewController().flip();
    }

    @Override
    public void onSizeChange(int width, int height) {
        recordUserSignificantAciton();
        // Size goes to the combined view itself, not to its controller like the other edits.
        collageCombineView.changeSize(width, height);

    }

    @Override
    public void onScaleChange(int borderWidth) {
        recordUserSignificantAciton();
        collageCombineView.getViewController().setScale(borderWidth);
    }

    @Override
    public void onCornerChange(int value) {
        recordUserSignificantAciton();
        collageCombineView.getViewController().setCorner(value);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener call in initData.
        MessageDeliverHelper.getInstance().removeListener(onMessageListener);
        super.onDestroy();
    }

    @Override
    public void onLayoutChange() {
        UMengUtil.Edit.edit_Drag(this);
    }

    private void initData() {
        MessageDeliverHelper.getInstance().addListener(onMessageListener);
        singleEditNavigationFragment = new SingleEditNavigationFragment();
    }

    /**
     * Only DISMISS_SELECT_BORDER is acted on, and every tag returns false.
     */
    MessageDeliverHelper.OnMessageListener onMessageListener = new MessageDeliverHelper.OnMessageListener() {
        @Override
        public boolean ding_dong(MessageDeliverHelper.MessageTag tag) {
            if (tag == MessageDeliverHelper.MessageTag.DISMISS_SELECT_BORDER) {
                collageCombineView.getViewController().dismissSelectBorder();
            }
            return false;
        }
    };

    private void initView() {
        // After a recreation the restored panel is already in the container.
        if (getFragmentManager().findFragmentById(R.id.fl_navigation_container) == null) {
            FragmentTransaction tx = getFragmentManager().beginTransaction();
            // Only the main panel is added here, without a back-stack entry. Panels opened later
            // go on top of it.
            tx.add(R.id.fl_navigation_container, new MainNavigationFragment());
            tx.commit();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.v_blank_area).setOnClickListener(this);
    }

    /**
     * Both answers close the screen. "Yes" starts the save on a new thread and calls finish()
     * right away. "No" discards the edits.
     */
    private void ensureSaveOrNot() {
        new AlertDialog.Builder(this).setMessage(R.string.str_save_hint)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The file name is generated when the thread runs, not when the
                                // dialog appears.
                                saveImage(createSavePhotoAbsPath());
                            }
                        }.start();
                        finish();

                    }
                }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * save this photo
     */
    private void saveImage(String savePhotoAbsPath) {
        // Both counters are set to 1 rather than 0, so onClick's non-zero test can tell that a
        // save has happened.
        currentActionCount = 1;
        saveActionCount = 1;
        collageCombineView.getViewController().savePhoto(savePhotoAbsPath);
        // Tells the album content provider about the new file through CommonUtil.
        CommonUtil.notifyAlbumInsertToContentProvider(this, new File(savePhotoAbsPath));
    }

    private void recordUserSignificantAciton() {
        currentActionCount++;
    }

    private String createSavePhotoAbsPath() {
        // The name is IMG_ plus the local time to the second, in yyyyMMdd_HHmmss form, with a .jpg
        // suffix, inside SAVE_FOLDER_PATH.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStr = simpleDateFormat.format(new Date());
        return Constants.SAVE_FOLDER_PATH + "/IMG_" + timeStr + ".jpg";
    }

}
