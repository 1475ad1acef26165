/*
 * Inflates a layout that holds a drag layer and a collage layout, then links the two by building a
 * DragController over the drag layer and handing it to the collage layout. Callers drive the
 * collage through getViewController, while changeSize resizes only the drag layer.
 */
package com.nordetix.newCollageView.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordetix.newCollageView.DragController;
import com.nordetix.newCollageView.R;

/**
 * 根据DataSet展示用户各种样式的拼图，包括后期拼图的选中区域的拖动、放缩
 */
public class CollageCombineView extends FrameLayout {

    private CollageLayout mCollageLayout;
    DragLayer dragLayer;

    public CollageCombineView(Context context) {
        super(context);
        initView(context);
    }

    public CollageCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollageCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public CollageLayout getViewController() {
        return mCollageLayout;
    }

    /**
     * Writes the new size into the drag layer's existing layout params and asks for a new layout
     * pass. It relies on initView having already set dragLayer.
     */
    public void changeSize(int width, int height) {
        ViewGroup.LayoutParams params = dragLayer.getLayoutParams();
        params.height = height;
        params.width = width;
        dragLayer.requestLayout();
    }


    /**
     * The order matters. The drag layer must be found before the controller is built over it. The
     * controller must also be set on the collage layout before that layout gets a data set,
     * because setCollageViewDataSet calls clearTarget on it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_view_collage, this, true);
        dragLayer = (DragLayer) findViewById(R.id.draglayer);
        DragController dragController = new DragController(dragLayer);
        mCollageLayout = (CollageLayout) findViewById(R.id.collage);
        mCollageLayout.setDragController(dragController);
    }

}
