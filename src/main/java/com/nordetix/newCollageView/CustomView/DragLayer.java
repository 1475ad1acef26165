package com.nordetix.newCollageView.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Parent of the CollageLayout; draws the photo being dragged on top of it, half see-through.
 */
public class DragLayer extends FrameLayout {

    private Bitmap dragBitmap;
    private float startX, startY;
    private float offsetX, offsetY;
    private int dragWidth, dragHeight;
    private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dragRect = new RectF();

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 128 of 255 draws the dragged photo at about half opacity.
        dragPaint.setAlpha(128);
    }

    /**
     * Shows the bitmap scaled to width x height and centred on (x, y).
     */
    public void showDragView(Bitmap bitmap, float x, float y, int width, int height) {
        dragBitmap = bitmap;
        startX = x;
        startY = y;
        offsetX = 0;
        offsetY = 0;
        dragWidth = width;
        dragHeight = height;
        invalidate();
    }

    /**
     * dx and dy are measured from the point given to showDragView.
     */
    public void move(float dx, float dy) {
        // Each call replaces the offset rather than adding to it.
        offsetX = dx;
        offsetY = dy;
        invalidate();
    }

    public void dismissDragView() {
        dragBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the dragged photo stays above every cell.
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            float cx = startX + offsetX;
            float cy = startY + offsetY;
            // Example: centre (200, 300) with 100x80 gives the rect 150,260 to 250,340.
            dragRect.set(cx - dragWidth / 2f, cy - dragHeight / 2f, cx + dragWidth / 2f, cy + dragHeight / 2f);
            // A null source rect scales the whole bitmap into dragRect.
            canvas.drawBitmap(dragBitmap, null, dragRect, dragPaint);
        }
    }
}
