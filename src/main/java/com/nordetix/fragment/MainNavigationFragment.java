/*
 * Root navigation panel of the collage editor. Four buttons either open a sub-panel (grid, replace
 * or adjust) in the navigation container or cycle the collage aspect ratio, and each tap first
 * logs an analytics event through UMengUtil. Sub-panels are created once and kept in fields, so
 * reopening one reuses the same instance. They are added on the back stack so their dismiss
 * buttons can pop them. A ratio change computes a pixel size from the screen width and sends it to
 * the host activity when it implements UserMotionListener.
 */
package com.nordetix.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetix.Listeners.UserMotionListener;
import com.nordetix.bus.NavigationFragmentManager;
import com.nordetix.bus.UMengUtil;
import com.nordetix.newCollageView.CollageUtil;
import com.nordetix.photoframes.R;

public class MainNavigationFragment extends Fragment implements View.OnClickListener {
    /**
     * Width-to-height ratios 1:1, 3:4 and 4:3, indexed in step with the icons in RATIODRABLE.
     */
    private final float[] ALLSIZERATIO = {1f, 3 / 4f, 4f / 3f};
    private final int[] RATIODRABLE = {R.drawable.new_collage_ratio11_selector, R.drawable.new_collage_ratio34_selector,
            R.drawable.new_collage_ratio43_selector};
    private GridNavigationFragment gridNavigationFragment = new GridNavigationFragment();
    private ReplaceNavigationFragment replaceNavigationFragment = new ReplaceNavigationFragment();
    private AdjustNavigationFragment adjustNavigationFragment = new AdjustNavigationFragment();
    /**
     * Index of the ratio the next tap applies. Starting at 1 means the first tap selects 3:4.
     */
    private int ratioIndex = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_navigation,container,false);
        view.findViewById(R.id.tv_grid2).setOnClickListener(this);
        view.findViewById(R.id.tv_replace2).setOnClickListener(this);
        view.findViewById(R.id.tv_scale2).setOnClickListener(this);
        view.findViewById(R.id.tv_adjust2).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_replace2) {
            // statistics about replace
            UMengUtil.Edit.edit_Repalce(getActivity());
            changeFragment(R.id.fl_navigation_container, replaceNavigationFragment);
        } else if (id == R.id.tv_adjust2) {
            // statistics about adjust
            UMengUtil.Edit.edit_Adjust(getActivity());
            changeFragment(R.id.fl_navigation_container, adjustNavigationFragment);
        } else if (id == R.id.tv_scale2) {
            // statistics about ratio
            UMengUtil.Edit.edit_Ratio(getActivity());
            ratioChange(v);
        } else if (id == R.id.tv_grid2) {
            // statistics about grid
            UMengUtil.Edit.edit_Grid(getActivity());
            changeFragment(R.id.fl_navigation_container, gridNavigationFragment);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        NavigationFragmentManager.getInstance().addFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationFragmentManager.getInstance().removeFragment(this);
    }
    private void ratioChange(View v) {
        final int SCREEN_WIDTH = CollageUtil.getDisplayMetrics(getActivity()).widthPixels;
        final int width, height;
        // The longer side is always the screen width. With a 1080 px screen, 3:4 gives 810 x 1080,
        // 4:3 gives 1080 x 810 and 1:1 gives 1080 x 1080.
        if (ALLSIZERATIO[ratioIndex] > 1) {
            height = Math.round(SCREEN_WIDTH / ALLSIZERATIO[ratioIndex]);
            width = SCREEN_WIDTH;
        } else {
            height = SCREEN_WIDTH;
            width = Math.round(SCREEN_WIDTH * ALLSIZERATIO[ratioIndex]);
        }
        if (getActivity() instanceof UserMotionListener) {
            ((UserMotionListener) getActivity()).onSizeChange(width, height);
        }
        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, RATIODRABLE[ratioIndex], 0, 0);
        // The icon was chosen before this increment, so it matches the ratio just applied. The
        // index then wraps, going from 2 back to 0.
        ratioIndex = ++ratioIndex % ALLSIZERATIO.length;

    }
    private void changeFragment(int containerID, Fragment fragment) {
        // Skipping a fragment that is already added keeps repeated taps from adding it twice.
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.add(containerID, fragment);
            // This back-stack entry is what popBackStack in the sub-panels' dismiss handlers
            // undoes.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
