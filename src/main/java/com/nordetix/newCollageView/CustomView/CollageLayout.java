/*
 * Shows a collage as one PieceView child per polygon. The polygons come from a data set whose
 * border points are fractions of the view size. Touches are routed to one of three handlers: photo
 * dragging, moving layout lines, or gestures on a single piece. setCollageViewDataSet builds a
 * PathPiece and a PieceView for each shape and hands out images in turn from the list set
 * beforehand. onMeasure turns each shape's bounding box into a pixel rect and snaps near edges
 * together, and onLayout places the children scaled by sizeScale about the center. savePhoto
 * redraws every piece at 1080 pixels on the long side, decoding each source photo again and
 * masking it with the piece shape. Callers set the drag controller first, then the image list,
 * then the data set.
 */
package com.nordetix.newCollageView.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.newCollageView.CollageUtil;
import com.nordetix.newCollageView.DataStruct.CollageImage;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.newCollageView.DragController;
import com.nordetix.newCollageView.LayoutChangeController;
import com.nordetix.newCollageView.Listeners.CollageViewMotionListener;
import com.nordetix.newCollageView.Listeners.OnPhotoSwapListener;
import com.nordetix.newCollageView.PathPiece;
import com.nordetix.newCollageView.R;
import com.nordetix.newCollageView.RCImageUtils;
import com.nordetix.newCollageView.interfaces.PieceData;
import com.nordetix.util.FileUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CollageLayout extends ViewGroup {

    /**
     * Padding last passed to setScale and applied to every piece shape. It is reset to 0 for each
     * new data set, and savePhoto scales it to the output size.
     */
    private int mScale = 0;
    /**
     * These two lists are parallel: index i in mPieceDatas, mPieceView, the child list and
     * borderRects all refer to the same piece.
     */
    ArrayList<PieceData> mPieceDatas = new ArrayList<>();
    ArrayList<PieceView> mPieceView = new ArrayList<>();
    private DragController mDragController;
    /**
     * Piece under the last ACTION_DOWN, or the piece named by a swap callback. mirror, flip and
     * startDrag act on it.
     */
    private PieceView currHandleView;
    /**
     * Touch-down point recorded in dispatchTouchEvent and used as the starting point of a drag.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Fraction of the content area, from 0 to 1, that the collage fills, centered in both onLayout
     * and savePhoto.
     */
    private float sizeScale = 1f;
    private LayoutChangeController layoutChangeController;
    /**
     * Pixel bounding rect of each piece, rebuilt on every measure and read by onLayout, so a
     * layout pass needs a measure pass before it.
     */
    private Rect[] borderRects;
    private GestureDetector gestureDetector;
    private CollageViewMotionListener collageViewMotionListener;
    private boolean changeLayoutMode = true;

    /**
     * Each layout-line change triggers a re-layout. The outside listener is told only on
     * ACTION_DOWN, so it is called once per gesture and not for every move.
     */
    private LayoutChangeController.LayoutChangeListener layoutChangeListener = new LayoutChangeController.LayoutChangeListener() {
        @Override
        public void onLayoutChange(MotionEvent motionEvent) {
            //layout changed, re-layout
            requestLayout();
            if(motionEvent.getAction()==MotionEvent.ACTION_DOWN && collageViewMotionListener != null){
                collageViewMotionListener.onLayoutChange();
            }
        }
    };
    /**
     * A long press starts dragging the piece that was hit on touch down.
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            startDrag();
        }

        // A tap works as selection: every border is hidden first, so at most the current piece
        // shows one afterwards.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            //dismiss borders of all piece
            for (PieceView pieceView : mPieceView) {
                pieceView.dismissBound();
            }

            //show selected view's border
            if (currHandleView != null) {
                currHandleView.showBound();
            }

            if (collageViewMotionListener != null) {
                collageViewMotionListener.onPieceClick();
            }

            return super.onSingleTapConfirmed(e);
        }

    };
    /**
     * A swap request from a piece makes that piece current and starts dragging it from the last
     * recorded touch-down point.
     */
    private OnPhotoSwapListener onPhotoSwapListener = new OnPhotoSwapListener() {
        @Override
        public void onSwap(PieceView pieceView) {
            currHandleView = pieceView;
            startDrag();
        }
    };
    private String[] photoPathArr = new String[]{
            "/sdcard/AppTest/collage/test.jpg",
            "/sdcard/AppTest/collage/test1.jpg",
            "/sdcard/AppTest/collage/test2.jpg",
            "/sdcard/AppTest/collage/test3.jpg",
            "/sdcard/AppTest/collage/test4.jpg",
            "/sdcard/AppTest/collage/test5.jpg",
            "/sdcard/AppTest/collage/test5.jpg"
    };
    private List<String> photoPaths = new ArrayList<>();
    private List<Bitmap> photoBMPs = new ArrayList<>();
    /**
     * Images handed out to the pieces. initPieces picks entry i modulo the list size, and
     * replacePhoto matches entries by path.
     */
    private List<CollageImage> collageImageList = new ArrayList<>();

    public CollageLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CollageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CollageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CollageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * The detector is fed from onTouchEvent, and only when neither controller has consumed the
     * event.
     */
    private void init(Context context, AttributeSet attrs) {
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    /**
     * A null data set is ignored. The method needs mDragController to be set (for clearTarget and
     * addTarget) and the image list to be filled first, since initPieces reads it.
     */
    public void setCollageViewDataSet(CollageViewDataSet collageViewDataSet) {
        if (collageViewDataSet != null) {
            // Old pieces, drag targets and children are all dropped so that the parallel lists
            // start empty together.
            mScale = 0;
            mPieceDatas.clear();
            mPieceView.clear();
            mDragController.clearTarget();
            removeAllViews();
            List<PointF[]> pointFs = collageViewDataSet.getBorderPoints();
            for (PointF[] pointF : pointFs) {
                mPieceDatas.add(new PathPiece(pointF, null));
            }
            initPieces(getContext());
            layoutChangeController = new LayoutChangeController(collageViewDataSet);
            layoutChangeController.setLayoutChangeListener(layoutChangeListener);
            // The width and height are only known after layout, so the first setSize, which also
            // carries the touch width for the lines, is queued to run afterwards.
            post(new Runnable() {
                @Override
                public void run() {
                    int interval = getResources().getDimensionPixelSize(R.dimen.new_collage_move_line_area_width);
                    layoutChangeController.setSize(getWidth(), getHeight(), interval);
                }
            });
        }
    }

    @Deprecated
    public void setPhotos(List<String> photos) {
        photoPaths = photos;
    }

    /**
     * Replaces the stored images with the getCopy result of each given entry, so a later
     * replacePhoto or single-image expansion edits only the stored list.
     */
    public void setCollageImageList(List<CollageImage> collageImageList) {
        this.collageImageList.clear();
        for (CollageImage collageImage : collageImageList) {
            this.collageImageList.add(collageImage.getCopy());
        }
    }

    @Deprecated
    public void setPhotoBitmaps(List<Bitmap> bmps) {
        photoBMPs = bmps;
    }

    public void setCollageViewMotionListener(CollageViewMotionListener collageViewMotionListener) {
        this.collageViewMotionListener = collageViewMotionListener;
    }

    public void mirror() {
        if (currHandleView != null) {
            currHandleView.mirror();
        }
    }

    public void flip() {
        if (currHandleView != null) {
            currHandleView.flip();
        }
    }

    /**
     * Acts on the piece whose isSelected is true, not on currHandleView. The last stored image
     * whose path equals the piece's source path is removed, and if no entry matches, remove(null)
     * leaves the list as it was. The new file is decoded sampled to 720 by 720 and stored, then
     * the piece's bitmap and source path are updated to it.
     */
    public void replacePhoto(String path) {
        PieceView pieceView = getSelectedView();
        if (pieceView != null) {
            PieceData pieceData = pieceView.getPieceData();
            String orgPath = pieceData.getSrcPhotoPath();
            CollageImage oldOne = null;
            for (CollageImage collageImage : collageImageList) {
                if (collageImage.getImagePath().equals(orgPath)) {
                    oldOne = collageImage;
                }
            }
            collageImageList.remove(oldOne);

            Bitmap bitmap = RCImageUtils.decodeSampledBitmapFromFile(path, 720, 720);
            CollageImage collageImage = new CollageImage(path, bitmap);
            collageImageList.add(collageImage);

            pieceView.changeImageBitmap(collageImage.getImageBMP());
            pieceData.setSrcPhotoPath(path);
        }
    }

    /**
     * The fallback piece is the one laid out at the origin. getFirstView returns null when
     * padding, or a sizeScale below 1, shifts every child away from the origin, and then nothing
     * is selected.
     */
    public void ensureExistSelectedView() {
        PieceView selectedView = getSelectedView();
        if (selectedView == null) {
            //if there is no selected view, select the first one
            selectedView = getFirstView();
            if (selectedView != null)
                selectedView.showBound();
        }
    }

    public void dismissSelectBorder() {
        for (PieceView pieceView : mPieceView) {
            pieceView.dismissBound();
        }
    }

    /**
     * The down point is stored before normal dispatch, because onInterceptTouchEvent always
     * returns true and the children never see the event themselves.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    //finds if the Rect has line of another rect and combine them to make no gap
    private void mergeNearPoint(Rect[] rects) {
        HashSet<Integer> editedPosition = new HashSet<>();
        for (Rect rect : rects) {
            rect.left = mergeNearPoint(editedPosition, rect.left);
            rect.top = mergeNearPoint(editedPosition, rect.top);
            rect.right = mergeNearPoint(editedPosition, rect.right);
            rect.bottom = mergeNearPoint(editedPosition, rect.bottom);
        }
    }

    /**
     * Edge values that are exactly equal fall through and are added again, which leaves the set
     * unchanged. When several stored values are within range, the first one in HashSet iteration
     * order wins.
     */
    private int mergeNearPoint(HashSet<Integer> editedPosition, int num) {
        for (int value : editedPosition) {
            int interval = Math.abs(value - num);
            if (interval > 0 && interval < 3) {
                return value;
            }
        }
        editedPosition.add(num);
        return num;
    }

    /**
     * Shape points are fractions of the content area: with a width of 1000, a left of 0.5 becomes
     * 500. Each child is then measured at exactly its rect size times sizeScale. Child i uses rect
     * i, so the child count must not exceed the number of pieces.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        borderRects = new Rect[mPieceDatas.size()];
        for (int i = 0; i < mPieceDatas.size(); i++) {
            PointF[] shapePoints = mPieceDatas.get(i).getShapePointsSource();
            RectF rectF = CollageUtil.getOutsideRect(shapePoints);
            int left = Math.round(rectF.left * width);
            int top = Math.round(rectF.top * height);
            int right = Math.round(rectF.right * width);
            int bottom = Math.round(rectF.bottom * height);
            borderRects[i] = new Rect(left, top, right, bottom);
        }


        mergeNearPoint(borderRects);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            Rect rect = borderRects[i];
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.round(rect.width() * sizeScale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(rect.height() * sizeScale), MeasureSpec.EXACTLY));
        }
    }

    /**
     * The scaled block is centered. With contentWidth 1000, sizeScale 0.8 and no padding,
     * finalWidth is 800 and left is 100, so a rect starting at 500 lays out at 100 + 400 = 500.
     * Each shape is rebuilt for the scaled size, and the line controller gets the new view size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        int finalWidth = Math.round(contentWidth * sizeScale);
        int finalHeight = Math.round(contentHeight * sizeScale);

        //This is layer's leftTop coords
        int left = Math.round(paddingLeft + (contentWidth - finalWidth) / 2f);
        int top = Math.round(paddingTop + (contentHeight - finalHeight) / 2f);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            Rect rect = borderRects[i];
            View child = getChildAt(i);

            int realLeft = Math.round(left + sizeScale * rect.left);
            int realTop = Math.round(top + sizeScale * rect.top);
            int realRight = Math.round(left + sizeScale * rect.right);
            int realBottom = Math.round(top + sizeScale * rect.bottom);
            //定位View到指定位置
            child.layout(realLeft, realTop, realRight, realBottom);
            //定位边框到指定位置
            mPieceDatas.get(i).buildShape(finalWidth, finalHeight);
        }

        if (layoutChangeController != null) {
            layoutChangeController.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


    }

    /**
     * The long side becomes 1080 pixels. A 1000 by 800 view has a ratio of 1.25 and gives 1080 by
     * 864, and a square view takes the else branch and gives 1080 by 1080. The background must be
     * a ColorDrawable for the cast to succeed. The pieces are placed with the same sizeScale
     * centering that onLayout uses.
     */
    public void savePhoto(String savePath) {
        float ratio = getWidth() * 1f / getHeight();
        int finalWidth = 1, finalHeight = 1;
        if (getWidth() > getHeight()) {
            finalWidth = 1080;
            finalHeight = (int) (finalWidth / ratio);
        } else {
            finalHeight = 1080;
            finalWidth = (int) (finalHeight * ratio);
        }


        //draw the background color
        Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(((ColorDrawable) getBackground()).getColor());

        finalWidth = Math.round(finalWidth * sizeScale);
        finalHeight = Math.round(finalHeight * sizeScale);

        int left = Math.round((bitmap.getWidth() - finalWidth) / 2f) ;
        int top = Math.round((bitmap.getHeight() - finalHeight) / 2f) ;

        for (int i = 0; i < mPieceDatas.size(); i++) {
            PointF[] pointFs = mPieceDatas.get(i).getShapePointsSource();
            RectF rectF = CollageUtil.getOutsideRect(pointFs);
            int realLeft = Math.round(left + finalWidth * rectF.left);
            int realTop = Math.round(top + finalHeight * rectF.top);
            int realRight = Math.round(left + finalWidth * rectF.right);
            int realBottom = Math.round(top + finalHeight * rectF.bottom);

            RectF realBound = new RectF(realLeft, realTop, realRight, realBottom);
            Bitmap pieceBitmap = getPieceViewContent(mPieceView.get(i), realBound, bitmap.getWidth(), bitmap.getHeight());
            // Each piece is rendered separately at its bounding rect and then drawn into that same
            // rect, so no further scaling happens here.
            canvas.drawBitmap(pieceBitmap, null, realBound, new Paint());
        }
        FileUtil.saveBitmap(bitmap, savePath);
    }

    /**
     * The ratio is output width over view width: a 1080 output over a 1000 view gives 1.08, and
     * the corner radius and padding are multiplied by it. The shape is rebuilt on a copy of the
     * piece data for the output size, so the on-screen piece is left alone.
     */
    private Bitmap getPieceViewContent(PieceView pieceView, RectF realBound, int realWidth, int realHeight) {


        float ratio = realWidth * 1f / getWidth();

        int width = Math.round(realBound.width());
        int height = Math.round(realBound.height());
        RectF mLayerRect = new RectF();
        mLayerRect.set(0, 0, width, height);
        Xfermode mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Paint mLayerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mLayerPaint.setColor(Color.BLUE);
        mLayerPaint.setStyle(Paint.Style.FILL);
        mLayerPaint.setXfermode(mSrcIn);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Areas outside the shape, or left undrawn when decoding fails, stay white.
        canvas.drawColor(Color.WHITE);


        PieceData mData = pieceView.getPieceData().getCopy();
        mData.setCorner(mData.getCorner() * ratio);
        //重建适合的Shape
        mData.buildShape(Math.round(realWidth * sizeScale), Math.round(realHeight * sizeScale));
        mData.setScaleCenter(pieceView.getWidth() / 2, pieceView.getHeight() / 2);
        mData.scaleRectShape((int) (mScale * ratio));

        boolean hasShape = mData != null && mData.isHasShape();
        if (hasShape) {
            // The first layer receives the shape. The second layer's paint uses SRC_IN, so when it
            // is restored onto the shape layer only the photo pixels that cover shape pixels
            // remain.
            canvas.saveLayer(mLayerRect, null, Canvas.ALL_SAVE_FLAG);
            mData.drawShape(canvas);
            canvas.saveLayer(mLayerRect, mLayerPaint, Canvas.ALL_SAVE_FLAG);
        }
        drawPieceBitmap(canvas, pieceView);
        if (hasShape) {
            canvas.restore();
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Logs a label and then every point of the array at error level.
     */
    private void showPointArr(String str, PointF[] pointFs) {
        Log.e("yang", "tag: " + str);
        for (PointF pointF : pointFs) {
            Log.e("yang", "value: " + pointF.x + " " + pointF.y);
        }
    }

    /**
     * Converts the piece's image matrix from view pixels to output pixels. The scale and skew
     * entries (indices 0, 1, 3 and 4) and the translations (2 and 5) are divided by the
     * piece-width-to-canvas-width ratio. For example, with a piece 500 pixels wide and a canvas
     * 540 wide, a translation of 50 becomes 54. The perspective entries are left as they are.
     */
    private void drawPieceBitmap(Canvas outerCanvas, PieceView pieceView) {
        float ratio = pieceView.getWidth() * 1f / outerCanvas.getWidth();
        Matrix canvasMatrix = pieceView.getmScaleMatrix();
        float matrixArr[] = new float[9];
        canvasMatrix.getValues(matrixArr);
        matrixArr[2] = matrixArr[2] / ratio;
        matrixArr[5] = matrixArr[5] / ratio;
        matrixArr[0] = matrixArr[0] / ratio;
        matrixArr[4] = matrixArr[4] / ratio;
        matrixArr[1] = matrixArr[1] / ratio;
        matrixArr[3] = matrixArr[3] / ratio;

        // The source is decoded again at up to 1080 pixels. The matrix was built for the smaller
        // on-screen bitmap, so it is post-scaled by the ratio of the on-screen width to the
        // decoded width. The pivot is the translation point, where the image's top-left corner
        // lands, so that corner stays fixed. If decoding returns null, the piece stays white.
        Bitmap srcBitmap = RCImageUtils.decodeSampledBitmapFromFile(pieceView.getPieceData().getSrcPhotoPath(), 1080, 1080);
        if (srcBitmap != null) {
            float secRatio = pieceView.getImageBitmap().getWidth() * 1f / srcBitmap.getWidth();
            Matrix photoMatrix = new Matrix();
            photoMatrix.setValues(matrixArr);
            photoMatrix.postScale(secRatio, secRatio,matrixArr[2],matrixArr[5]);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            outerCanvas.drawBitmap(srcBitmap, photoMatrix, paint);
        }
    }

    /**
     * Does nothing unless both the controller and a current piece exist. The drag starts from the
     * touch-down point and uses the piece's measured size.
     */
    private void startDrag() {
        if (mDragController != null && currHandleView != null) {
            currHandleView.showShadowCover();
            Bitmap bitmap = currHandleView.getImageBitmap();
            mDragController.beginDrag(bitmap, mTouchX, mTouchY, currHandleView.getMeasuredWidth(), currHandleView.getMeasuredHeight());
            currHandleView.correctPhotoPosition();

        }
    }

    /**
     * Every event is kept here, and onTouchEvent forwards it by hand to the current piece only.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        return true;
    }

    /**
     * Returns the first piece, in list order, whose isOnTarget accepts the point in this view's
     * coordinates, or null if none does.
     */
    private PieceView getHandleView(MotionEvent motionEvent) {
        for (PieceView pieceView : mPieceView) {
            if (pieceView.isOnTarget(motionEvent.getX(), motionEvent.getY())) {
                return pieceView;
            }
        }
        return null;
    }

    /**
     * The drag controller is asked first and the line controller second. Because of
     * short-circuiting, the line controller is skipped while a drag consumes events, and a
     * consumed event never reaches the piece or the gestures. Both controllers must exist, so a
     * data set must already be set. endDrag runs only for an ACTION_UP that neither controller
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && collageViewMotionListener != null) {
            collageViewMotionListener.onViewTouch();
        }

        if ((mDragController.onTouchEvent(event)) || layoutChangeController.onTouch(event)) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The piece hit on touch down becomes both the handled piece and the drop target for
            // any drag in this gesture.
            currHandleView = getHandleView(event);
            mDragController.setDropingTarget(currHandleView);
        }
        if (currHandleView != null) {
            currHandleView.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mDragController.endDrag();
        }
        return true;
    }

    /**
     * A single image is expanded into one copy per piece. The images are then handed out in turn:
     * 3 images over 5 pieces give images 0, 1, 2, 0, 1. With pieces present, an empty image list
     * makes the modulo throw ArithmeticException.
     */
    private void initPieces(Context context) {
        // a single image fills every piece
        if(collageImageList.size()==1){
            CollageImage collageImage = collageImageList.get(0);
            collageImageList.clear();
            for(PieceData data:mPieceDatas){
                collageImageList.add(collageImage.getCopy());
            }
        }

        int l = mPieceDatas.size();
        for (int i = 0; i < l; i++) {
            PieceView pieceView = new PieceView(context);
            CollageImage collageImage = collageImageList.get(i % collageImageList.size());
            pieceView.setImageBitmap(collageImage.getImageBMP());
            mPieceDatas.get(i).setSrcPhotoPath(collageImage.getImagePath());
            pieceView.setPieceData(mPieceDatas.get(i));
            pieceView.setOnPhotoSwapListener(onPhotoSwapListener);
            addView(pieceView);
            mPieceView.add(pieceView);
        }

        // Every piece is registered as a place a dragged photo can drop on.
        for (PieceView pieceView : mPieceView) {
            mDragController.addTarget(pieceView);
        }
    }

    public void setDragController(DragController dragController) {
        this.mDragController = dragController;
    }


    /**
     * The padding is applied to every piece shape and the children are redrawn. Repeating the same
     * value does nothing.
     */
    public void setScale(int padding) {
        if (mScale != padding) {
            setPieceScale(padding);
            invalidateAllChildren();
            mScale = padding;
        }
    }

    /**
     * Values outside 0 to 1 inclusive are ignored, and a changed value triggers a new layout.
     */
    public void setSize(float ratio) {
        if (ratio > 1) return;
        if (ratio < 0) return;
        if (sizeScale != ratio) {
            sizeScale = ratio;
            requestLayout();
        }
    }

    public void setCorner(float radius) {
        for (PieceData pd : mPieceDatas) {
            pd.setCorner(radius);
            invalidateAllChildren();
        }
    }

    private void invalidateAllChildren() {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            child.invalidate();
        }
    }

    private void setPieceScale(int padding) {
        for (PieceData comp : mPieceDatas) {
            comp.scaleRectShape(padding);
        }
    }

    /**
     * Finds the smallest bounding width and height among all pieces, then scales the given piece
     * so that it shrinks by the same absolute amount as the smallest one. For example, with
     * floatValue 0.9, a smallest width of 0.25 and a piece width of 0.5, forwRatio is 0.5 and
     * forwFlo is 0.95. Both pieces then lose 0.025 of width.
     */
    private void setPieceScale2(float floatValue, PieceData currentData) {
        float staPW = Float.MAX_VALUE;
        float staPH = Float.MAX_VALUE;
        for (int i = 0; i < mPieceDatas.size(); i++) {
            RectF outSizeRect = CollageUtil.getOutsideRect(mPieceDatas.get(i).getShapePointsSource());
            if (outSizeRect.width() < staPW) {
                staPW = outSizeRect.width();
            }
            if (outSizeRect.height() < staPH) {
                staPH = outSizeRect.height();
            }
        }
        RectF outSizeRect = CollageUtil.getOutsideRect(currentData.getShapePointsSource());
        float forwRatio = staPW / outSizeRect.width();
        float forwFlo = 1.0f - (1.0f - floatValue) * forwRatio;
        float backRatio = staPH / outSizeRect.height();
        float afterFlo = 1.0f - (1.0f - floatValue) * backRatio;
        currentData.setScale(forwFlo, afterFlo);
    }

    /**
     * Returns the first piece whose isSelected is true, or null.
     */
    private PieceView getSelectedView() {
        for (PieceView pieceView : mPieceView) {
            if (pieceView.isSelected()) {
                return pieceView;
            }
        }
        return null;
    }

    /**
     * Since a child's left and top offsets are never negative here, a sum of 0 means the piece
     * sits exactly at the origin.
     */
    private PieceView getFirstView() {
        for (PieceView pieceView : mPieceView) {
            if (pieceView.getLeft() + pieceView.getTop() == 0) {
                return pieceView;
            }
        }
        return null;
    }
}
