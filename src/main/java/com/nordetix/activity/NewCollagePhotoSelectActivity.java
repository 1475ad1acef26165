/*
 * Lets the user pick photos and then choose a collage template for them. The embedded
 * PhotoSelectFragment calls onPhotoSelected for each pick or unpick. That call updates an
 * insertion-ordered map of path to decoded bitmap and rebuilds the CollageImage list from it. It
 * then tells TemplateDataManager how many images there are and refreshes a horizontal strip of
 * template previews. Tapping a preview stores the images and the chosen template in GlobalData and
 * opens NewCollageEditActivity. The back key and the delete button clear the selection and
 * broadcast SELECTED_PIC_CLEAR through MessageDeliverHelper.
 */
package com.nordetix.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordetix.Listeners.PhotoSelectListener;
import com.nordetix.NoClickView;
import com.nordetix.bus.GlobalData;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.SharePreDataManager;
import com.nordetix.bus.TemplateDataManager;
import com.nordetix.bus.UMengUtil;
import com.nordetix.fragment.PhotoSelectFragment;
import com.nordetix.newCollageView.CustomView.CollageCombineView;
import com.nordetix.newCollageView.DataStruct.CollageImage;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.newCollageView.RCImageUtils;
import com.nordetix.photoframes.R;
import com.nordetix.util.CommonUtil;
import com.nordetix.util.LocalPhoto.LocalPhotoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NewCollagePhotoSelectActivity extends BaseActivity implements PhotoSelectListener {

    private List<CollageImage> collageImageList = new ArrayList<>();

    /**
     * A LinkedHashMap keeps selection order, so collage images follow the order of picking;
     * re-picking a path already present replaces its bitmap but keeps its original position.
     */
    HashMap<String,Bitmap> photoBMPMap = new LinkedHashMap<>();

    private TemplateAdapter templateAdapter;

    private TemplateDataManager templateDataManager;

    int defaultFrameBorderWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty saved bundle means the system is recreating the activity; without template
        // data it restarts from the splash screen.
        boolean isKillStill = savedInstanceState!=null&&!savedInstanceState.isEmpty();
        if(isKillStill&&!TemplateDataManager.getInstance().hasTemplatesData()){//如果是杀死后恢复过来
            startActivity(new Intent(this,SplashActivity.class));
            finish();
        }
        setContentView(R.layout.activity_new_collage_photo_select);

        initView();

        templateDataManager = TemplateDataManager.getInstance();

        // Called with -1 before any photo is chosen; getItemCount and onBindViewHolder read the
        // reference list this sets.
        templateDataManager.setSpecifiedTemplatesReference(-1);

        defaultFrameBorderWidth = getResources().getDimensionPixelSize(R.dimen.new_collage_frame_borer_default_width);


    }

    @Override
    public void onPhotoSelected(String photoPath, boolean isAdd) {
        if (isAdd){
            photoBMPMap.put(photoPath,loadBitmap(photoPath));
        }else {
            photoBMPMap.remove(photoPath);
        }

        // The list is rebuilt from the map every time, in the order of selection.
        collageImageList = createCollageImageList(photoBMPMap);

        // Narrows the reference template list to the current image count before the adapter
        // rereads its size and items.
        templateDataManager.setSpecifiedTemplatesReference(collageImageList.size());

        setTemplateAreaVisibel(!collageImageList.isEmpty());

        templateAdapter.notifyDataSetChanged();
    }

    private List<CollageImage> createCollageImageList(HashMap<String,Bitmap> photoMap) {
        List<CollageImage> collageImageList = new ArrayList<>();
        for (String key : photoMap.keySet()){
            collageImageList.add(new CollageImage(key,photoMap.get(key)));
        }
        return collageImageList;
    }

    private Bitmap loadBitmap(String path) {
        // Both requested bounds are the screen width, e.g. a 1080-pixel-wide screen asks for 1080
        // by 1080.
        int screenWidth = CommonUtil.getDisplayMetrics(this).widthPixels;
        return RCImageUtils.decodeSampledBitmapFromFile(path,screenWidth,screenWidth);
    }

    @Override
    public void onBackPressed() {
        // The local selection is handled only when no message listener reports the back press as
        // consumed.
        boolean consume = MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.BACK_PRESSED);
        if (!consume){
            // With photos selected, the first back press only clears them; the next one leaves the
            // activity.
            if (collageImageList.size() > 0) {
                clearSelectionInfo();
                setTemplateAreaVisibel(false);
                MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.SELECTED_PIC_CLEAR);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalPhotoManager.getInstance(this).notifyPhotoChange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharePreDataManager.getInstance().save2SDCard(this);
    }

    private void initView() {

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rl_layout_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Posting defers adapter creation until layout has measured the list, because every
        // preview is a square as tall as the list.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                templateAdapter = new TemplateAdapter(recyclerView.getHeight());
                recyclerView.setAdapter(templateAdapter);
            }
        });

        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				UMengUtil.Home.homeCancel(NewCollagePhotoSelectActivity.this);
                clearSelectionInfo();
                setTemplateAreaVisibel(false);
                MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.SELECTED_PIC_CLEAR);
            }
        });

        FragmentTransaction tx = getFragmentManager().beginTransaction();
        PhotoSelectFragment photoSelectFragment = new PhotoSelectFragment();
        tx.add(R.id.fl_container,photoSelectFragment);
        tx.commit();
    }

    private void clearSelectionInfo() {
        collageImageList.clear();
        photoBMPMap.clear();
    }

    private void setTemplateAreaVisibel(boolean isVisibel){
        // INVISIBLE rather than GONE keeps both views' space, so the header and logo swap without
        // shifting the layout.
        findViewById(R.id.rl_header).setVisibility(isVisibel?View.VISIBLE:View.INVISIBLE);
        findViewById(R.id.iv_logo).setVisibility(isVisibel?View.INVISIBLE:View.VISIBLE);
    }

    class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder>{

        private RelativeLayout.LayoutParams layoutParams;

        public TemplateAdapter(int width){
            layoutParams = new RelativeLayout.LayoutParams(width,width);
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_template_preview,parent,false);
            return new TemplateHolder(view);
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, final int position) {
            holder.rootView.setLayoutParams(layoutParams);

            // Position indexes the same reference list whose size getItemCount reports.
            CollageViewDataSet collageViewDataSet = templateDataManager.getSpecifiedTemplatesReference().get(position);
            // Every holder receives the activity's current list object; onPhotoSelected replaces
            // that object, and the rebind after notifyDataSetChanged picks up the new one.
            holder.collageCombineView.getViewController().setCollageImageList(collageImageList);
            holder.collageCombineView.getViewController().setCollageViewDataSet(collageViewDataSet);
            holder.collageCombineView.getViewController().setScale(defaultFrameBorderWidth);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					UMengUtil.Home.homePuzzleSelection(NewCollagePhotoSelectActivity.this);
					UMengUtil.CollageTemplate.collageTemplate(NewCollagePhotoSelectActivity.this,collageImageList.size(),(position+1));
                    // Builds the copy list for the current image count, then takes the template at
                    // the tapped position from it.
                    templateDataManager.setSpecifiedTemplatesCopy(collageImageList.size());

                    CollageViewDataSet template = templateDataManager.getSpecifiedTemplatesCopy().get(position);
                    if (template!=null){
                        // The copy list is reset from the template's border point count, not from
                        // the image list size.
                        templateDataManager.setSpecifiedTemplatesCopy(template.getBorderPoints().size());//参与拷贝的模板列表换成当前的模板列表
                        GlobalData.getInstance().setCollageImageList(collageImageList);//main数据
                        GlobalData.getInstance().setShowTemplate(template);//当前使用的模板
                        startActivity(new Intent(NewCollagePhotoSelectActivity.this,NewCollageEditActivity.class));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return templateDataManager.getSpecifiedTemplatesReference().size();
        }

        class TemplateHolder extends RecyclerView.ViewHolder{

            NoClickView rootView;
            CollageCombineView collageCombineView;

            public TemplateHolder(View itemView) {
                super(itemView);
                rootView = (NoClickView) itemView.findViewById(R.id.nc_root_view);
                collageCombineView = (CollageCombineView) itemView.findViewById(R.id.ccv_collage_view);
            }
        }
    }

}
