/*
 * Shows a swipeable guide of five image pages with a row of dot indicators, and gates entry to
 * photo selection behind storage read permission. Page changes move the dot highlight. Once the
 * last page is selected and the swipe settles, the pager's freeze flag is set and either data init
 * starts or the permission is requested. The enter button on the last page continues only when the
 * permission is held. A PERMISSION_GRANT message from the bus also starts data init, and CLOSE_APP
 * finishes this screen.
 */
package com.nordetix.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.Constants;
import com.nordetix.DataInitWork;
import com.nordetix.FreezeViewPager;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.photoframes.R;
import com.nordetix.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UsageGuideActivity extends PermissionBaseActivity implements View.OnClickListener,
        MessageDeliverHelper.OnMessageListener {

    /**
     * One guide page per drawable, in this order; highLightDot indexes the five dot views by page
     * position, so this array must not be longer than the dot list.
     */
    private int[] photoIDList = new int[]{
            R.mipmap.new_collage_guide1,
            R.mipmap.new_collage_guide2,
            R.mipmap.new_collage_guide3,
            R.mipmap.new_collage_guide4,
            R.mipmap.new_collage_guide5
    };
    FreezeViewPager viewPager;
    private List<View> viewList = new ArrayList<>();
    private List<ImageView> dotViewList = new ArrayList<>();
    /**
     * Set when the last page is selected and never cleared, so every later idle scroll state
     * repeats the freeze and the init or permission request.
     */
    private boolean isLastPage = false;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            highLightDot(position);
            // With five pages the last index is 4; reaching it hides the dots for good, since
            // nothing makes them visible again.
            int lastViewIndex = viewList.size() - 1;
            if (position == lastViewIndex) {
                findViewById(R.id.ll_dots).setVisibility(View.INVISIBLE);
                isLastPage = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The lock and init wait until the swipe to the last page has settled.
            if (state == ViewPager.SCROLL_STATE_IDLE && isLastPage) {
                viewPager.setFreezeFlag(true);
                // Before Android 6.0 the permission is granted at install time, so data init can
                // start at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    DataInitWork.init(getApplicationContext());
                } else {
                    requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                }

            }
        }
    };

    /**
     * Serves the prebuilt views in viewList; the view itself is the page key, which is why
     * isViewFromObject compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is returned each time a page is rebuilt; destroyItem detaches
            // it first, since adding a view that still has a parent throws.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("GuideLog", " UsageGuideActivity oncreate");

        // Content must be set before the dot and pager lookups, and initData must fill viewList
        // before setAdapter, because getCount reads its size.
        setContentView(R.layout.activity_new_collage_usage_guide);
        initData();
        dotViewList.add((ImageView) findViewById(R.id.iv_guide_dot1));
        dotViewList.add((ImageView) findViewById(R.id.iv_guide_dot2));
        dotViewList.add((ImageView) findViewById(R.id.iv_guide_dot3));
        dotViewList.add((ImageView) findViewById(R.id.iv_guide_dot4));
        dotViewList.add((ImageView) findViewById(R.id.iv_guide_dot5));
        viewPager = (FreezeViewPager) findViewById(R.id.vp_photo_content);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is shown without an onPageSelected call, so its dot is highlighted by hand.
        highLightDot(0);

        // Paired with removeListener in onDestroy, so the bus does not keep calling a destroyed
        // activity.
        MessageDeliverHelper.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_enter:
                // Without the permission the tap does nothing; access is granted through the
                // request started on the last page.
                if(hasPermission( Manifest.permission.READ_EXTERNAL_STORAGE)){
                    startActivity(new Intent(this, NewCollagePhotoSelectActivity.class));
                    finish();
                }
                break;
            case R.id.tv_terms_use:
                break;
            case R.id.tv_policy:
                CommonUtil.startWetsite(this, Constants.PRIVACY_WEB_URL);
                break;
        }
    }

    @Override
    protected void onPermissionResult(String[] permissions, int[] grantResults) {
        // Only the first result is read because exactly one permission is requested; a denial
        // opens PermissionRequestActivity instead of starting init.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DataInitWork.init(getApplicationContext());
        }else{
            startActivity(new Intent(this,PermissionRequestActivity.class));
        }
    }

    @Override
    public boolean ding_dong(MessageDeliverHelper.MessageTag tag) {
        if(tag == MessageDeliverHelper.MessageTag.PERMISSION_GRANT){
            DataInitWork.init(getApplicationContext());
        }else if(tag == MessageDeliverHelper.MessageTag.CLOSE_APP){
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        MessageDeliverHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Inflates one page per drawable. All pages but the last get an image width of screen height ×
     * 0.5625, e.g. 1920 px tall gives 1080 px wide; the last keeps its layout width and gets the
     * enter controls shown and wired to onClick.
     */
    private void initData() {
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < photoIDList.length; i++) {
            View view = inflater.inflate(R.layout.new_collage_item__usage_guide, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);
            imageView.setImageResource(photoIDList[i]);

            if(i != photoIDList.length - 1 ){
                int width = (int) (CommonUtil.getDisplayMetrics(this).heightPixels * 0.5625f);
                imageView.getLayoutParams().width = width;
                imageView.requestLayout();
            }

            viewList.add(view);

        }
        View view = viewList.get(viewList.size() - 1);
        view.findViewById(R.id.tl_enter_door).setVisibility(View.VISIBLE);
        view.findViewById(R.id.bt_enter).setOnClickListener(this);
        view.findViewById(R.id.tv_terms_use).setOnClickListener(this);
        view.findViewById(R.id.tv_policy).setOnClickListener(this);

    }

    /**
     * Clears every dot and then selects one; dotIndex must lie within 0 to 4.
     */
    private void highLightDot(int dotIndex) {
        for (ImageView view : dotViewList) {
            view.setSelected(false);
        }
        dotViewList.get(dotIndex).setSelected(true);
    }

}
