/*
 * Horizontal strip of collage template previews. onCreateView sets up a RecyclerView with a
 * GridAdapter and loads a copy of the templates from TemplateDataManager; the adapter shows each
 * preview through ImageLoader. Tapping a preview marks it as selected and passes its
 * CollageViewDataSet to the host activity if it implements UserMotionListener. It then redraws the
 * old and new rows so the selection mark follows. The fragment registers with
 * NavigationFragmentManager between onResume and onPause and removes itself on dismiss.
 */
package com.nordetix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.Listeners.UserMotionListener;
import com.nordetix.bus.NavigationFragmentManager;
import com.nordetix.bus.TemplateDataManager;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.photoframes.R;

import java.util.List;

public class GridNavigationFragment extends Fragment implements View.OnClickListener{
    /**
     * Adapter position of the chosen template. -1 means nothing has been chosen yet, so no row
     * shows the mark.
     */
    private int selectedIndex = -1;
    private List<CollageViewDataSet> collageViewDataSetList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_navigation,container,false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rc_grid);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new GridAdapter());
        view.findViewById(R.id.bt_dissmiss).setOnClickListener(this);
        // The adapter reads this list in getItemCount and onBindViewHolder. It is assigned before
        // the view is returned, so it is set before the RecyclerView first lays out its rows.
        collageViewDataSetList = TemplateDataManager.getInstance().getSpecifiedTemplatesCopy();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.bt_dissmiss){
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

    class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder>{

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_grid_navigation,parent,false);
            return new GridViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, final int position) {
            final CollageViewDataSet collageViewDataSet = collageViewDataSetList.get(position);
            String path = customPath2ImageLoaderPath(collageViewDataSet.getPreviewPhotoPath());
            ImageLoader.getInstance().displayImage(path,holder.templatePreview);
            // Holders are recycled, so the mark's visibility is set on every bind and not only for
            // the selected row.
            holder.selectMark.setVisibility(position == selectedIndex ? View.VISIBLE: View.INVISIBLE);
            // The handler captures the position and data set bound here.
            holder.templatePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the previous and the new row are rebound. Example: moving the selection
                    // from 2 to 5 hides the mark on row 2 and shows it on row 5.
                    int preIndex = selectedIndex;
                    selectedIndex = position;
                    if (getActivity() instanceof UserMotionListener) {
                        ((UserMotionListener)(getActivity())).onTemplateChange(collageViewDataSet);
                    }
                    notifyItemChanged(preIndex);
                    notifyItemChanged(selectedIndex);
                }
            });
        }

        @Override
        public int getItemCount() {
            return collageViewDataSetList.size();
        }

        class GridViewHolder extends RecyclerView.ViewHolder{
            private ImageView templatePreview;
            private View selectMark;
            public GridViewHolder(View itemView) {
                super(itemView);
                templatePreview = (ImageView) itemView.findViewById(R.id.iv_template_preview);
                selectMark = itemView.findViewById(R.id.select_mark);
			}
        }
    }

    private String customPath2ImageLoaderPath(String customPath) {
        if (customPath.startsWith("assets://")) {
            return  "assets://" + customPath.replaceFirst("assets://", "");
        }else if(customPath.startsWith("file://")){
            return  "file://" + customPath.replaceFirst("file://", "");
        }else{
            return null;
        }
    }

}
