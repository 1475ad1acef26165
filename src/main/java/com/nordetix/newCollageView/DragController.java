/*
 * Swaps photos between collage cells by drag and drop. beginDrag shows a floating bitmap on the
 * DragLayer. onTouchEvent moves that bitmap and highlights the DropTarget under the finger. On
 * release, the dragged cell's photo path and bitmap are exchanged with the cell under the finger.
 * Targets must be added and the source cell set with setDropingTarget before release, because
 * confirmTarget reads dropingTarget. The mDraging flag ignores a second beginDrag, and
 * onTouchEvent returns false when no drag is running.
 */
package com.nordetix.newCollageView;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.nordetix.newCollageView.CustomView.DragLayer;
import com.nordetix.newCollageView.interfaces.DropTarget;

import java.util.ArrayList;

public class DragController {

    /**
     * Order matters, because getUnderTarget returns the first target whose isOnTarget accepts the
     * point.
     */
    private ArrayList<DropTarget> mTargets = new ArrayList<DropTarget>();
    private DropTarget dropingTarget;
    private float mLastX;
    private float mLastY;
    private DragLayer mDragLayer;
    private boolean mDraging=false;

    public DragController(DragLayer dragLayer){
        mDragLayer=dragLayer;
    }

    public void addTarget(DropTarget dropTarget){
        mTargets.add(dropTarget);
    }
    public void clearTarget(){
        mTargets.clear();
    }
    public void beginDrag(Bitmap dragBitmap,
                          float x, float y,
                          float width, float height){
        // While a drag is already running, the call is ignored, so the first bitmap and start
        // point stay in effect.
        if (!mDraging){
            mDraging=true;
            // The float size is rounded to whole pixels for the drag view, for example 120.6
            // becomes 121.
            mDragLayer.showDragView( dragBitmap, x, y,
                    Math.round(width),
                    Math.round(height));
            mLastX=x;
            mLastY=y;
        }
    }

    public void setDropingTarget(DropTarget target){
        this.dropingTarget = target;
    }
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDraging)
            return false;


        // Every highlight is cleared and only the target under the current point is shown again,
        // so at most one cell is highlighted per event.
        for (DropTarget target : mTargets){
            target.dismissBound();
        }
        DropTarget currentTarget=getUnderTarget(e);
        if (currentTarget!=null){
            currentTarget.showBound();
        }

        final int action=e.getAction();

        final float x=e.getX();
        final float y=e.getY();

        switch(action){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastX and mLastY are set only in beginDrag, so dx and dy measure from the drag
                // start; for example, a start at x 100 and a finger at 130 gives dx 30 on every
                // such move.
                final float dx=x-mLastX;
                final float dy=y-mLastY;
                mDragLayer.move(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL also goes through confirmTarget, so a cancelled gesture still
                // swaps when it ends over another cell.
                confirmTarget(e);
                endDrag();


                break;
        }
        return true;

    }

    public void endDrag(){
        if (mDraging){
            mDraging=false;
            mDragLayer.dismissDragView();

            // Both the bound and the shadow cover are cleared on every target, so no cell stays
            // marked after the drag.
            for (DropTarget target : mTargets){
                target.dismissBound();
                target.dismissShadowCover();
            }
        }
    }
    /**
     * swap photo and image with the target under the touch point
     * */
    private void confirmTarget(MotionEvent e){
        DropTarget target=getUnderTarget(e);
        // Nothing changes when the drag is released on the source cell itself or outside every
        // target.
        if(dropingTarget==target){
            return;
        }else if (target!=null){
            String strSource1=dropingTarget.getDropView().getPiece().getPieceData().getSrcPhotoPath();
            String strSource2=target.getDropView().getPiece().getPieceData().getSrcPhotoPath();

            // The path and the bitmap are both exchanged, so each cell's stored photo source
            // matches the image it displays.
            dropingTarget.getDropView().getPiece().getPieceData().setSrcPhotoPath(strSource2);
            target.getDropView().getPiece().getPieceData().setSrcPhotoPath(strSource1);

            Bitmap DragingBMP=dropingTarget.getDropView().getPiece().getImageBitmap();
            Bitmap underBMP=target.getDropView().getPiece().getImageBitmap();

            dropingTarget.getDropView().getPiece().changeImageBitmap(underBMP);
            target.getDropView().getPiece().changeImageBitmap(DragingBMP);
        }

    }
    private DropTarget getUnderTarget(MotionEvent e){
        DropTarget target=null;
        for (DropTarget dt:mTargets){
            if (dt.isOnTarget(e.getX(), e.getY())){
                target=dt;
                break;
            }
        }
        return target;
    }
}
