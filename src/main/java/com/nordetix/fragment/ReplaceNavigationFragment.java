/*
 * Turns the host activity into a photo-replace mode with a full-height grid of all local photos,
 * where the user picks a single photo. onCreateView builds the grid and calls changeLayout, which
 * saves the title, the collage view's Y position and the navigation container's height, then
 * rewrites them. restoreLayout puts those values back when a back press arrives over the message
 * bus. Resume registers the fragment with the bus and NavigationFragmentManager and tells the
 * activity replacing is ready; pause undoes the registration. selectIndex holds the one marked
 * cell, and each tap reports the photo to the activity.
 */
package com.nordetix.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.Listeners.UserMotionListener;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.NavigationFragmentManager;
import com.nordetix.photoframes.R;
import com.nordetix.util.CommonUtil;
import com.nordetix.util.DividerGridItemDecoration;
import com.nordetix.util.LocalPhoto.LocalPhotoManager;
import com.nordetix.util.LocalPhoto.Photo;

import java.util.List;

public class ReplaceNavigationFragment extends Fragment {
    private List<Photo> photoList;
    /**
     * Index of the marked cell; -1 means none, so no cell matches position at first bind.
     */
    private int selectIndex = -1;
    /**
     * Title text saved by changeLayout and written back by restoreLayout.
     */
    String preTitle;
    /**
     * Navigation container height saved by changeLayout and restored by restoreLayout.
     */
    int orgHeight;
    RecyclerView recyclerView;
    private int offsetTop = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replace_navigation,container,false);

        recyclerView = (RecyclerView)view.findViewById(R.id.rc_edit_replace);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        recyclerView.setAdapter(new PhotoGridAdapter());
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        // The adapter reads photoList through getItemCount and onBindViewHolder, so this list is
        // what the grid shows.
        photoList = LocalPhotoManager.getInstance(getActivity()).getAllPhoto();

        changeLayout();
        return view;
    }

    @Override
    public void onResume() {
        MessageDeliverHelper.getInstance().addListener(onMessageListener);
        NavigationFragmentManager.getInstance().addFragment(this);
        // Tells the activity the replace grid is up, but only when the activity implements
        // UserMotionListener.
        if(getActivity() instanceof UserMotionListener){
            ((UserMotionListener)getActivity()).onReadyPhotoReplace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        MessageDeliverHelper.getInstance().removeListener(onMessageListener);
        NavigationFragmentManager.getInstance().removeFragment(this);
        super.onPause();
    }

    MessageDeliverHelper.OnMessageListener onMessageListener = new MessageDeliverHelper.OnMessageListener(){
        @Override
        public boolean ding_dong(MessageDeliverHelper.MessageTag tag) {
            // Back restores the layout but returns false, so the message is not consumed and other
            // listeners still receive it.
            if(tag== MessageDeliverHelper.MessageTag.BACK_PRESSED){
                restoreLayout();
            }
            return false;
        }
    };
    /**
     * Collage view Y before changeLayout moved it to the top; restoreLayout moves it back.
     */
    float orgY = 0;
    /**
     * Hides the save button, swaps the title, pins the collage view to the top, pads the grid
     * below it and stretches the container to the full screen height.
     */
    public void changeLayout(){
        getActivity().findViewById(R.id.iv_save).setVisibility(View.INVISIBLE);
        TextView titleView = (TextView)getActivity().findViewById(R.id.tv_title_name);
        preTitle = titleView.getText().toString();
        titleView.setText(R.string.str_replace);

        View view = getActivity().findViewById(R.id.ccv_collage_view);
        view.setBackgroundResource(R.color.colorMain);

        orgY=view.getY();
        view.setY(0);

        int[] point = new int[2];
        // The window position plus the collage view's height gives the grid's top offset, e.g. top
        // at 100 px and height 800 px puts the first row at 900 px, below the collage.
        view.getLocationInWindow(point);

        int navigationHeight = CommonUtil.getDisplayMetrics(getActivity()).heightPixels ;
        int offsetTop = point[1]+view.getLayoutParams().height;
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(),offsetTop,0));
        View fragmentContainer = getActivity().findViewById(R.id.fl_navigation_container);
        orgHeight = fragmentContainer.getLayoutParams().height;
        // The container becomes as tall as the screen's heightPixels; orgHeight keeps the old
        // value for restoreLayout.
        fragmentContainer.getLayoutParams().height = navigationHeight;
        fragmentContainer.requestLayout();
    }

    /**
     * Relies on values stored by changeLayout, so it must only run after it. It also asks for the
     * selection border to be dismissed, and clears the collage background to transparent rather
     * than to a saved value.
     */
    public void restoreLayout(){
        MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.DISMISS_SELECT_BORDER);
        TextView titleView = (TextView)getActivity().findViewById(R.id.tv_title_name);
        titleView.setText(preTitle);
        getActivity().findViewById(R.id.iv_save).setVisibility(View.VISIBLE);

        View view = getActivity().findViewById(R.id.ccv_collage_view);
        view.setBackgroundColor(Color.TRANSPARENT);

        view.setY(orgY);

        View fragmentContainer = getActivity().findViewById(R.id.fl_navigation_container);
        fragmentContainer.getLayoutParams().height = orgHeight;
        fragmentContainer.requestLayout();

    }

    class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoGridHodler>{

        private RelativeLayout.LayoutParams layoutParams;
        public PhotoGridAdapter(){
            // Square cells at a quarter of the screen width, one LayoutParams shared by all cells.
            int width = CommonUtil.getDisplayMetrics(getActivity()).widthPixels / 4;
            layoutParams = new RelativeLayout.LayoutParams(width, width);
        }
        @Override
        public PhotoGridHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fragment_edit_replace_navigation,parent,false);
            return new PhotoGridHodler(view);
        }

        @Override
        public void onBindViewHolder(PhotoGridHodler holder, final int position) {
            holder.photoWall.setLayoutParams(layoutParams);
            holder.selectMark.setLayoutParams(layoutParams);

            final Photo photo = photoList.get(position);
            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoWall);
            // Set on every bind because recycled holders may still show another cell's mark.
            holder.selectMark.setVisibility(position==selectIndex?View.VISIBLE:View.INVISIBLE);
            holder.photoWall.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Keeps the old index so both the old cell and the new cell are rebound,
                    // moving the single mark.
                    int preIndex = selectIndex;
                    selectIndex=position;
                    if(getActivity() instanceof UserMotionListener){
                        ((UserMotionListener)getActivity()).onPhotoChange(photo);
                    }
                    notifyItemChanged(preIndex);
                    notifyItemChanged(selectIndex);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoList.size();
        }

        class PhotoGridHodler extends RecyclerView.ViewHolder{
            ImageView photoWall;
            RelativeLayout rootView;
            RelativeLayout selectMark;
            public PhotoGridHodler(View itemView) {
                super(itemView);
                photoWall = (ImageView)itemView.findViewById(R.id.iv_edit_photo);
                // The item layout's root is used directly as a RelativeLayout, unlike the two
                // views looked up by id.
                rootView = (RelativeLayout)itemView;
                selectMark = (RelativeLayout)itemView.findViewById(R.id.fl_select_flag);
            }
        }
    }
}
