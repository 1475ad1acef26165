/*
 * Bottom panel with two seek bars that adjust the collage frame. The scale bar's progress becomes
 * a border width in pixels, and the size bar's progress becomes a corner value; each is sent to
 * the host activity when it implements UserMotionListener. Releasing either bar logs an analytics
 * event through UMengUtil. The fragment registers with NavigationFragmentManager while resumed,
 * and the dismiss button takes it out of the activity's fragment manager.
 */
package com.nordetix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.nordetix.Listeners.UserMotionListener;
import com.nordetix.bus.NavigationFragmentManager;
import com.nordetix.bus.UMengUtil;
import com.nordetix.photoframes.R;

public class AdjustNavigationFragment extends Fragment implements View.OnClickListener {
    /**
     * Pixels per progress step. onCreateView replaces it with the total border width divided by
     * 100.
     */
    private float ScaleRatio = 0.1f;
    private final float CornerRatio = 0.5f;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust_navigation,container,false);
        view.findViewById(R.id.bt_dissmiss).setOnClickListener(this);
        SeekBar sb = (SeekBar) view.findViewById(R.id.sb_scale);
        sb.setOnSeekBarChangeListener(scaleChangeListener);
        int totalWidth = getResources().getDimensionPixelSize(R.dimen.new_collage_frame_border_total_width);
        // Example: a total width of 50 px gives 0.5 px per step, so progress 100 maps back to 50
        // px.
        ScaleRatio = totalWidth / 100f;
        int defalutWidth = getResources().getDimensionPixelSize(R.dimen.new_collage_frame_borer_default_width);
        // Inverse of the mapping, to place the thumb at the default width: 10 px / 0.5 gives
        // progress 20.
        int defaultPos = (int) (defalutWidth / ScaleRatio);
        // The scale listener is already attached, so moving the thumb here can report the default
        // scale to the activity.
        sb.setProgress(defaultPos);
        SeekBar sizeControlBar = (SeekBar)view.findViewById(R.id.sb_size);
        sizeControlBar.setOnSeekBarChangeListener(cornerChangeListener);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_dissmiss) {
            // Pops the last back-stack entry of the activity's manager, then removes this fragment
            // in a separate transaction.
            getActivity().getFragmentManager().popBackStack();
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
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
    /**
     * Rounds progress times ScaleRatio to whole pixels before handing it to the activity.
     */
    private SimpleSeekBarChangeListener scaleChangeListener = new SimpleSeekBarChangeListener(){
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (getActivity() instanceof UserMotionListener) {
                ((UserMotionListener) getActivity()).onScaleChange(Math.round(progress * ScaleRatio));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
            UMengUtil.Edit.edit_Frame(getActivity());
        }
    };
    /**
     * Halves progress and truncates toward zero, so progress 7 yields a corner value of 3.
     */
    private SimpleSeekBarChangeListener cornerChangeListener = new SimpleSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (getActivity() instanceof UserMotionListener) {
                ((UserMotionListener) getActivity()).onCornerChange((int) (progress * CornerRatio));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
            UMengUtil.Edit.edit_Fillet(getActivity());
        }
    };
    /**
     * Empty implementations of all three callbacks, so the listener fields above override only the
     * ones they need.
     */
    public class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
