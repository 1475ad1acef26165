package com.nordetix.newCollageView.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.newCollageView.CollageUtil;
import com.nordetix.newCollageView.Listeners.OnPhotoSwapListener;
import com.nordetix.newCollageView.interfaces.DropTarget;
import com.nordetix.newCollageView.interfaces.Piece;
import com.nordetix.newCollageView.interfaces.PieceData;

/**
 * One collage cell: draws its photo through one matrix (bitmap pixels to view pixels), masked by
 * the piece shape. Touches arrive from CollageLayout in the parent's coordinates.
 */
public class PieceView extends View implements Piece, DropTarget {

    private static final int BOUND_COLOR = 0xFFFFC107;
    private static final int SHADOW_COLOR = 0x80000000;

    private Bitmap mBitmap;
    private PieceData mPieceData;
    private final Matrix mMatrix = new Matrix();
    /** set while a new photo waits for the view's size to be centre-cropped */
    private boolean needCenterCrop;
    private boolean showShadow;
    private boolean swapStarted;
    private OnPhotoSwapListener onPhotoSwapListener;

    private float lastX, lastY, lastSpan;
    private int lastPointerCount;

    private final RectF mLayerRect = new RectF();
    private final Paint mLayerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBitmapPaint = new Paint();
    private final Paint mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieceView(Context context) {
        super(context);
        mLayerPaint.setColor(Color.BLUE);
        mLayerPaint.setStyle(Paint.Style.FILL);
        mLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mBitmapPaint.setFilterBitmap(true);
        mBoundPaint.setColor(BOUND_COLOR);
        mBoundPaint.setStyle(Paint.Style.STROKE);
        mBoundPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Marker type of the piece being dragged, for DropTarget.onDrop.
     */
    public interface DragSource {
    }

    public void setOnPhotoSwapListener(OnPhotoSwapListener onPhotoSwapListener) {
        this.onPhotoSwapListener = onPhotoSwapListener;
    }

    @Override
    public PieceData getPieceData() {
        return mPieceData;
    }

    @Override
    public void setPieceData(PieceData pd) {
        mPieceData = pd;
        invalidate();
    }

    public Matrix getmScaleMatrix() {
        return mMatrix;
    }

    /**
     * Same object as getmScaleMatrix; changes made through either are what onDraw uses.
     */
    @Override
    public Matrix getTranslationMatrix() {
        return mMatrix;
    }

    @Override
    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        changeImageBitmap(bitmap);
    }

    /**
     * A new photo is centre-cropped, now or once the view has a size.
     */
    @Override
    public void changeImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        needCenterCrop = true;
        // Before the first layout the size is 0, so the crop waits for onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            centerCrop();
        }
        invalidate();
    }

    private void centerCrop() {
        // Cleared first, so a null bitmap also ends the wait and leaves an identity matrix.
        needCenterCrop = false;
        mMatrix.reset();
        if (mBitmap == null) {
            return;
        }
        // The larger ratio fills both sides. Example: a 600x400 photo in a 300x300 cell scales by
        // 0.75 to 450x300 and shifts left by 75.
        float scale = Math.max(getWidth() * 1f / mBitmap.getWidth(), getHeight() * 1f / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                (getHeight() - mBitmap.getHeight() * scale) / 2f);
    }

    /**
     * A resized cell keeps the photo's placement and only corrects it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needCenterCrop && w > 0 && h > 0) {
            centerCrop();
        } else {
            // Also runs on a plain resize of an already placed photo; it returns early while there
            // is no bitmap or no size.
            correctPhotoPosition();
        }
    }

    /**
     * Scales the photo up when it no longer covers the cell, then shifts it so no edge is empty.
     */
    @Override
    public void correctPhotoPosition() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF rect = getPhotoRect();
        // Example: a 200x150 photo rect in a 300x300 cell is scaled by 2 about its centre to
        // 400x300.
        if (rect.width() < getWidth() || rect.height() < getHeight()) {
            float scale = Math.max(getWidth() / rect.width(), getHeight() / rect.height());
            mMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());
            rect = getPhotoRect();
        }
        // Once the photo covers the cell, at most one edge per axis can show a gap, so one shift
        // per axis is enough.
        float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    private RectF getPhotoRect() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /** turns the photo left-right about the cell's centre */
    public void mirror() {
        // Reflecting about the cell's centre keeps a covering photo covering.
        mMatrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** turns the photo top-bottom about the cell's centre */
    public void flip() {
        mMatrix.postScale(1, -1, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /**
     * Masks like CollageLayout.getPieceViewContent: a layer with the shape, then a SRC_IN layer
     * with the photo (and the shadow cover), restored twice.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        mLayerRect.set(0, 0, getWidth(), getHeight());
        boolean hasShape = mPieceData != null && mPieceData.isHasShape();
        if (hasShape) {
            canvas.saveLayer(mLayerRect, null, Canvas.ALL_SAVE_FLAG);
            mPieceData.drawShape(canvas);
            // Restoring this SRC_IN layer keeps the photo's pixels only where the shape was drawn
            // below it.
            canvas.saveLayer(mLayerRect, mLayerPaint, Canvas.ALL_SAVE_FLAG);
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (showShadow) {
            // Drawn inside the photo layer, so the shadow is masked to the shape too.
            canvas.drawColor(SHADOW_COLOR);
        }
        if (hasShape) {
            // One restore per saveLayer, the photo layer first, then the shape layer.
            canvas.restore();
            canvas.restore();
        }
        if (isSelected()) {
            // The outline follows the shape with its corner rounding; an empty path falls back to
            // the cell's rectangle.
            if (hasShape && !mPieceData.getPath().isEmpty()) {
                mBoundPaint.setPathEffect(new CornerPathEffect(mPieceData.getCorner()));
                canvas.drawPath(mPieceData.getPath(), mBoundPaint);
            } else {
                canvas.drawRect(mLayerRect, mBoundPaint);
            }
        }
    }

    /**
     * One finger moves the photo, two or more also scale it about their midpoint. A finger that
     * leaves the cell starts the swap once per gesture; ACTION_UP corrects the position.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swapStarted = false;
        }
        // The midpoint is in the parent's coordinates; moves use only its differences, so the
        // origin cancels out.
        PointF mid = CollageUtil.getMultiFingerAveragePos(event);
        int pointerCount = event.getPointerCount();
        // Only the first two pointers set the span.
        float span = pointerCount > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        // A finger added or lifted makes the midpoint jump, so the reference is taken again.
        if (pointerCount != lastPointerCount || action == MotionEvent.ACTION_DOWN) {
            lastX = mid.x;
            lastY = mid.y;
            lastSpan = span;
            lastPointerCount = pointerCount;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            mMatrix.postTranslate(mid.x - lastX, mid.y - lastY);
            // lastSpan is 0 when the reference was taken with one finger, so no scale is applied
            // on that step.
            if (pointerCount > 1 && lastSpan > 0 && span > 0) {
                float scale = span / lastSpan;
                // The pivot is turned into this view's coordinates, where the matrix works.
                mMatrix.postScale(scale, scale, mid.x - getLeft(), mid.y - getTop());
            }
            lastX = mid.x;
            lastY = mid.y;
            lastSpan = span;
            invalidate();
            // The first pointer's parent coordinates are what isOnTarget expects.
            if (pointerCount == 1 && !swapStarted && !isOnTarget(event.getX(), event.getY())) {
                swapStarted = true;
                if (onPhotoSwapListener != null) {
                    onPhotoSwapListener.onSwap(this);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            correctPhotoPosition();
        }
        // Taking ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * (x, y) is in the parent's coordinates; the shape is tested in this view's own.
     */
    @Override
    public boolean isOnTarget(float x, float y) {
        // Right and bottom edges are excluded, so cells that share an edge never both claim a
        // point.
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom()
                && getPieceData().isContain(x - getLeft(), y - getTop());
    }

    @Override
    public DropView getDropView() {
        // The drop rect is in the parent's coordinates, like isOnTarget.
        return new DropView(this, new RectF(getLeft(), getTop(), getRight(), getBottom()));
    }

    /** DragController swaps the photos itself. */
    @Override
    public void onDrop(DragSource dragSource) {
    }

    @Override
    public void showBound() {
        setSelected(true);
        invalidate();
    }

    @Override
    public void dismissBound() {
        setSelected(false);
        invalidate();
    }

    @Override
    public void showShadowCover() {
        showShadow = true;
        invalidate();
    }

    @Override
    public void dismissShadowCover() {
        showShadow = false;
        invalidate();
    }
}
