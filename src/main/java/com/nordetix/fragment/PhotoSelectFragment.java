/*
 * Shows a bottom panel with two four-column photo grids, one for the current album and one for
 * recently used photos, plus an album list that slides over them. Both grids share the
 * selectedPath list, so a photo picked in one grid shows its mark in the other. Tapping a cell
 * toggles it in selectedPath (up to MAX_PHOTO_NUM) and reports the change to the hosting activity
 * when it implements PhotoSelectListener. Picking an album swaps the album grid's data. Bus
 * messages clear the selection, close the album list on back, or reload albums, but only while the
 * fragment sits between onResume and onPause.
 */
package com.nordetix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.Listeners.PhotoSelectListener;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.SharePreDataManager;
import com.nordetix.bus.UMengUtil;
import com.nordetix.photoframes.R;
import com.nordetix.util.CommonUtil;
import com.nordetix.util.DividerGridItemDecoration;
import com.nordetix.util.LocalPhoto.Album;
import com.nordetix.util.LocalPhoto.LocalPhotoManager;
import com.nordetix.util.LocalPhoto.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    GalleryPickerAdapter galleryPickerAdapter;
    /**
     * Paths of the photos picked so far, shared by both grid adapters and cleared on
     * SELECTED_PIC_CLEAR; each path appears at most once because a tapped path is either removed
     * or added.
     */
    private List<String> selectedPath = new ArrayList<>();
    /**
     * Upper bound on selectedPath; with 9 paths held, a tap on an unmarked photo adds nothing.
     */
    private final  int MAX_PHOTO_NUM = 9;
    private PhotoSelectListener photoSelectListener;
    private AlbumSelectListener albumSelectListener;
    private PhotoSelectAdapter photoSelectAdapter,recentPhotoAdapter;
    /**
     * The listeners built here use rootView and photoSelectAdapter, which exist only after
     * onCreateView; album rows that fire albumSelectListener are created there too, so that order
     * holds.
     */
    public PhotoSelectFragment(){
        photoSelectListener= new PhotoSelectListener(){
            @Override
            public void onPhotoSelected(final String photoPath,final boolean isAdd) {
                // Only the album grid's adapter is given this listener, so only photos selected
                // there are written to the recent list; removals do not touch it.
                SharePreDataManager.getInstance().addRecentPhoto(new Photo(photoPath,0,0));
            }
        };
        albumSelectListener = new AlbumSelectListener(){
            @Override
            public void onAlbumSelect(Album album) {
                // Closes the album list and puts the chosen album's photos in the grid, then shows
                // the album name on the tab.
                rootView.findViewById(R.id.rc_photo_gallery).setVisibility(View.INVISIBLE);
                photoSelectAdapter.updateData(album.getChildPhotoList());
                ((TextView)rootView.findViewById(R.id.tv_photo_gallery)).setText(album.getName());
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_navigation,container,false);
        // With no albums the grid starts on an empty list instead of failing on get(0).
        List<Album> defaultAlubm = LocalPhotoManager.getInstance(getActivity()).getAlbum();
        List<Photo> defaultPhoto = new ArrayList<>();
        if(defaultAlubm.size()!=0)defaultPhoto = defaultAlubm.get(0).getChildPhotoList();
        photoSelectAdapter = new PhotoSelectAdapter(defaultPhoto);
        photoSelectAdapter.setPhotoSelectListener(photoSelectListener);
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.rc_edit_replace);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        recyclerView.setAdapter(photoSelectAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        // The padding depends on measured header and bottom bar heights, which are only known
        // after layout, hence the posted work in setRecyclerViewPadding.
        setRecyclerViewPadding(recyclerView);

        recentPhotoAdapter = new PhotoSelectAdapter(SharePreDataManager.getInstance().getRecentUsePhoto());
        RecyclerView recyclerViewRecent = (RecyclerView)rootView.findViewById(R.id.rc_recent_replace);
        recyclerViewRecent.setLayoutManager(new GridLayoutManager(getActivity(),4));
        recyclerViewRecent.setAdapter(recentPhotoAdapter);
        ((SimpleItemAnimator) recyclerViewRecent.getItemAnimator())
                .setSupportsChangeAnimations(false);

         setRecyclerViewPadding(recyclerViewRecent);

        final RecyclerView galleryPickerView = (RecyclerView)rootView.findViewById(R.id.rc_photo_gallery);
        galleryPickerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        galleryPickerAdapter= new GalleryPickerAdapter(LocalPhotoManager.getInstance(getActivity()).getAlbum(),albumSelectListener);
        galleryPickerView.setAdapter(galleryPickerAdapter);
        // Runs after layout so heights are real. The album list is shortened by the activity
        // header's height, e.g. 1200 px tall with a 150 px header becomes 1050 px, and gets only
        // bottom padding equal to the bottom bar.
        galleryPickerView.post(new Runnable() {
            @Override
            public void run() {
                int topPadding = getActivity().findViewById(R.id.fl_header_container).getHeight();
                int bottomPadding = rootView.findViewById(R.id.ll_bottom).getHeight();
                int newHeight = galleryPickerView.getHeight()-topPadding;
                galleryPickerView.getLayoutParams().height=newHeight;
                galleryPickerView.requestLayout();
                galleryPickerView.addItemDecoration(new DividerGridItemDecoration(getActivity(),0,bottomPadding));

            }
        });
        rootView.findViewById(R.id.tv_photo_gallery).setOnClickListener(this);
        rootView.findViewById(R.id.tv_photo_recent).setOnClickListener(this);
        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Each tab press logs an event, recolours the tabs, shows its own grid and hides the
        // other.
        switch (v.getId()) {
            case R.id.tv_photo_gallery:
                UMengUtil.Home.homeAllAlbums(getActivity());
                showGallerySelect();
                // Three cases: if the recent grid was showing, the album list stays closed and the
                // tap only switches tabs; if the album grid was already showing, the tap opens the
                // album list when closed and closes it when open.
                if(!isViewVisible(R.id.rc_edit_replace)){
                    rootView.findViewById(R.id.rc_photo_gallery).setVisibility(View.INVISIBLE);

                }else if(!isViewVisible(R.id.rc_photo_gallery)){
                    rootView.findViewById(R.id.rc_photo_gallery).setVisibility(View.VISIBLE);
                }else{
                    rootView.findViewById(R.id.rc_photo_gallery).setVisibility(View.INVISIBLE);
                }

                setViewVisible(R.id.rc_edit_replace);
                // Redraws marks, since selections made in the recent grid change what the album
                // grid must show.
                photoSelectAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_photo_recent:
                UMengUtil.Home.homeRecent(getActivity());
                rootView.findViewById(R.id.rc_photo_gallery).setVisibility(View.INVISIBLE);
                showRecentSelect();
                setViewVisible(R.id.rc_recent_replace);
                // Reloads recent photos because selections since the last visit may have added
                // entries.
                recentPhotoAdapter.updateData(SharePreDataManager.getInstance().getRecentUsePhoto());
                break;
        }
    }

    /**
     * Hides both grids before showing the requested one, so exactly one is visible when viewID is
     * one of them.
     */
    private void setViewVisible(int viewID){
        rootView.findViewById(R.id.rc_edit_replace).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.rc_recent_replace).setVisibility(View.INVISIBLE);
        rootView.findViewById(viewID).setVisibility(View.VISIBLE);
    }
    private boolean isViewVisible(int viewID){
        return rootView.findViewById(viewID).getVisibility()==View.VISIBLE;
    }
    /**
     * Marks the album tab as current by colour and by showing its underline view through alpha.
     */
    private void showGallerySelect(){
        ((TextView)rootView.findViewById(R.id.tv_photo_gallery))
                .setTextColor(getActivity().getResources().getColor(R.color.col_selected));
        ((TextView)rootView.findViewById(R.id.tv_photo_recent))
                .setTextColor(getActivity().getResources().getColor(R.color.col_share_text));
        rootView.findViewById(R.id.rl_gallery_mark).setAlpha(1);
        rootView.findViewById(R.id.rl_recent_mark).setAlpha(0);
    }
    private void showRecentSelect(){
        ((TextView)rootView.findViewById(R.id.tv_photo_gallery))
                .setTextColor(getActivity().getResources().getColor(R.color.col_share_text));
        ((TextView)rootView.findViewById(R.id.tv_photo_recent))
                .setTextColor(getActivity().getResources().getColor(R.color.col_selected));
        rootView.findViewById(R.id.rl_gallery_mark).setAlpha(0);
        rootView.findViewById(R.id.rl_recent_mark).setAlpha(1);
    }

    /**
     * Handles bus messages; the return value tells the bus whether the message was consumed.
     */
    private MessageDeliverHelper.OnMessageListener onMessageListener = new MessageDeliverHelper.OnMessageListener(){
        @Override
        public boolean ding_dong(MessageDeliverHelper.MessageTag tag) {
            // Clearing the shared selection needs both grids redrawn so every mark disappears.
            if(tag== MessageDeliverHelper.MessageTag.SELECTED_PIC_CLEAR){
                selectedPath.clear();
                photoSelectAdapter.notifyDataSetChanged();
                recentPhotoAdapter.notifyDataSetChanged();
            }else if(tag== MessageDeliverHelper.MessageTag.BACK_PRESSED){
                View view = rootView.findViewById(R.id.rc_photo_gallery);
                // Back is consumed (true) only when it closes an open album list; otherwise false
                // lets other handlers act on it.
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                    return true;
                }
            }else if(tag== MessageDeliverHelper.MessageTag.GALLERY_CHANGE){
                // LocalPhotoManager sends this message on the main thread, so the update runs at
                // once.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the album grid to the first album, or to an empty list when none
                        // exist; the album list is only told to redraw the list it already holds.
                        List<Album> defaultAlubm = LocalPhotoManager.getInstance(getActivity()).getAlbum();
                        List<Photo> defaultPhoto = new ArrayList<>();
                        if(defaultAlubm.size()!=0)defaultPhoto = defaultAlubm.get(0).getChildPhotoList();
                        photoSelectAdapter.updateData(defaultPhoto);

                        galleryPickerAdapter.notifyDataSetChanged();
                    }
                });
            }
            return false;

        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause limits message handling to the resumed state,
        // when rootView and the adapters exist.
        MessageDeliverHelper.getInstance().addListener(onMessageListener);
        // Redraws the recent grid so marks match selections made while the fragment was paused.
        recentPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageDeliverHelper.getInstance().removeListener(onMessageListener);
    }

    /**
     * Lists albums with cover, name and photo count; a tap on a row hands the album to the given
     * listener, which may be null.
     */
    class GalleryPickerAdapter extends RecyclerView.Adapter<GalleryPickerAdapter.GalleryPickerHodler>{
        List<Album> albumList = new ArrayList<>();
        private AlbumSelectListener albumSelectListener;
        public GalleryPickerAdapter(List<Album> albumList,AlbumSelectListener albumSelectListener){
            this.albumList = albumList;
            this.albumSelectListener = albumSelectListener;
        }

        @Override
        public GalleryPickerHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fragment_photo_gallery,parent,false);
            return new GalleryPickerHodler(view);
        }

        @Override
        public void onBindViewHolder(GalleryPickerHodler holder, final int position) {
            final Album album = albumList.get(position);
            ImageLoader.getInstance().displayImage("file://" + album.getCoverPath(), holder.picWall);
            holder.nameWall.setText(album.getName());
            holder.numberWall.setText(""+album.getPhotoNumber());
            holder.itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(albumSelectListener!=null) albumSelectListener.onAlbumSelect(album);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }

        class GalleryPickerHodler extends RecyclerView.ViewHolder{
            ImageView picWall;
            TextView nameWall;
            TextView numberWall;
            RelativeLayout itemRootView;
            public GalleryPickerHodler(View itemView) {
                super(itemView);
                picWall = (ImageView)itemView.findViewById(R.id.iv_pic);
                nameWall=(TextView)itemView.findViewById(R.id.tv_name);
                numberWall= (TextView)itemView.findViewById(R.id.tv_numter);
                itemRootView = (RelativeLayout)itemView.findViewById(R.id.rl_item);
            }
        }
    }

    public interface AlbumSelectListener{
        void onAlbumSelect(Album album);
    }

    /**
     * Grid adapter used for both the album grid and the recent grid; the list can be swapped with
     * updateData, while the selection state lives in the fragment's selectedPath.
     */
    class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoSelectHodler>{
        private List<Photo> photoList;
        private PhotoSelectListener photoSelectListener;
        private RelativeLayout.LayoutParams layoutParams;
        public PhotoSelectAdapter(List<Photo> photoList){
            this.photoList = photoList;
            // Cells are square at a quarter of the screen width, e.g. 1080 px wide gives 270 x
            // 270; one LayoutParams object is shared by every cell.
            int width = CommonUtil.getDisplayMetrics(getActivity()).widthPixels / 4;
            layoutParams = new RelativeLayout.LayoutParams(width, width);
        }

        public void setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
            this.photoSelectListener = photoSelectListener;
        }
        /**
         * Replaces the list reference and redraws every cell.
         */
        public void updateData(List<Photo> photoList){
            this.photoList = photoList;
            notifyDataSetChanged();
        }
        @Override
        public PhotoSelectHodler onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fragment_photo_select_navigation,parent,false);
            return new PhotoSelectHodler(view);
        }

        @Override
        public void onBindViewHolder(PhotoSelectHodler holder, final int position) {
            holder.photoWall.setLayoutParams(layoutParams);
            holder.selectMark.setLayoutParams(layoutParams);

            final Photo photo = photoList.get(position);
            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoWall);
            // The mark is set on every bind because holders are recycled and may carry a previous
            // photo's state.
            if (selectedPath.contains(photo.getPath())) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.INVISIBLE);
            }
            holder.photoWall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a marked photo deselects it and reports false to the activity;
                    // tapping an unmarked one selects it, reports true to the activity and the
                    // internal listener, unless the limit is reached.
                    if(selectedPath.contains(photo.getPath())){
                        selectedPath.remove(photo.getPath());
                        if(getActivity() instanceof PhotoSelectListener){
                            ((PhotoSelectListener)getActivity()).onPhotoSelected(photoList.get(position).getPath(),false);
                        }
                    }else{
                        // A tap past the limit only logs and changes nothing.
                        if(selectedPath.size()<MAX_PHOTO_NUM){
                            UMengUtil.Home.homeImageClick(getActivity());
                            selectedPath.add(photo.getPath());
                            if(getActivity() instanceof PhotoSelectListener){
                                ((PhotoSelectListener)getActivity()).onPhotoSelected(photoList.get(position).getPath(),true);
                            }
                            if(photoSelectListener!=null)photoSelectListener.onPhotoSelected(photoList.get(position).getPath(),true);
                        }else{
                            Log.e("yang","图片选择最多9张");
                        }
                    }
                    // Rebinding this cell updates its mark from selectedPath in both the select
                    // and the deselect case.
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoList.size();
        }

        class PhotoSelectHodler extends RecyclerView.ViewHolder{
            ImageView photoWall;
            RelativeLayout rootView;
            RelativeLayout selectMark;
            public PhotoSelectHodler(View itemView) {
                super(itemView);
                photoWall = (ImageView)itemView.findViewById(R.id.iv_edit_photo);
                selectMark = (RelativeLayout)itemView.findViewById(R.id.fl_select_flag);
                rootView = (RelativeLayout)itemView.findViewById(R.id.rl_root_view);
            }
        }
    }

    /**
     * Adds a divider decoration whose top and bottom offsets equal the activity header and bottom
     * bar heights, measured after layout via post.
     */
    private void setRecyclerViewPadding(final RecyclerView recyclerView){
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int topPadding = getActivity().findViewById(R.id.fl_header_container).getHeight();
                int bottomPadding = rootView.findViewById(R.id.ll_bottom).getHeight();
                recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(),topPadding,bottomPadding));
            }
        });
    }
}
