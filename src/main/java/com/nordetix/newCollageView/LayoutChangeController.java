/*
 * Lets the user drag the dividing lines of a collage layout. Cell borders and move lines come from
 * a CollageViewDataSet as points in the 0 to 1 range. setSize must supply the layout size and the
 * touch tolerance first, because every pixel-to-fraction conversion divides by or multiplies with
 * layoutWidth and layoutHeight. onTouch grabs the MoveConfig whose line lies near the down point
 * and applies finger motion to it as fractional offsets. checkCollageBlockSize then undoes or
 * trims a move that makes cells overlap or leaves a cell smaller than minLength. onDraw strokes
 * each border polygon in white with rounded corners.
 */
package com.nordetix.newCollageView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.newCollageView.DataStruct.MoveConfig;

import java.util.ArrayList;
import java.util.List;

public class LayoutChangeController {
    private Paint mPaint = new Paint();
    /**
     * These are the cell polygons, with coordinates stored as fractions of the layout size.
     */
    List<PointF[]> borders = new ArrayList<PointF[]>();
    List<PointF> totalPoints = new ArrayList<PointF>();
    List<MoveConfig> moveConfigs = new ArrayList<MoveConfig>();
    private MoveConfig handleMoveConfig;
    private float lastX, lastY;
    private int lastPointerCount;
    private LayoutChangeListener layoutChangeListener;
    int layoutWidth,layoutHeight;
    private int moveLineTouchWidth;

    /**
     * This constructor takes its move lines from a fixed template and leaves borders empty, so
     * onDraw draws nothing and the size check sees no cells.
     */
    public LayoutChangeController() {
        moveConfigs = TemplateData.getMoveConfigNew5();
    }

    public LayoutChangeController(CollageViewDataSet dataSet) {
        List<PointF[]> lines = dataSet.getMoveLinePoints();
        for (PointF[] points : lines) {
            moveConfigs.add(new MoveConfig(points));
        }
        borders = dataSet.getBorderPoints();

        // The corner radius of 60 and the stroke width of 40 are in pixels, applied to paths
        // already scaled to the canvas.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(60);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(40);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(cornerPathEffect);
    }

    /**
     * @param width     layout width
     * @param height    layout height
     */
    public void setSize(int width, int height) {
        layoutWidth=width;
        layoutHeight=height;

    }

    /**
     * @param width          layout width
     * @param height         layout height
     * @param clickDistance  touch tolerance around a move line
     */
    public void setSize(int width, int height, int clickDistance) {
        layoutWidth=width;
        layoutHeight=height;
        // moveLineTouchWidth stays 0 unless this overload is called, and isClickOnLine then
        // matches only a distance below 0.
        moveLineTouchWidth =clickDistance;
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        this.layoutChangeListener = listener;
    }

    public void onDraw(Canvas canvas) {
        for (PointF[] pList : borders) {
            // Paths are scaled to the canvas size here, not to layoutWidth and layoutHeight.
            Path path = pointFArray2Path(canvas.getWidth(),canvas.getHeight(),pList);
            canvas.drawPath(path, mPaint);
        }
    }

    public boolean onTouch(MotionEvent move) {
        int action = move.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The line is chosen only on ACTION_DOWN and reused for the rest of the gesture; a
            // down that hits no line makes every event of that gesture return false.
            handleMoveConfig = getClickMoveConfig(move);
        }
        if (handleMoveConfig == null) {
            return false;
        }
        PointF pointF = CollageUtil.getMultiFingerAveragePos(move);
        int pointerCount = move.getPointerCount();
        // Re-anchoring whenever the finger count changes keeps the jump in the average position
        // from counting as motion; for example, a second finger landing moves the average but
        // yields no offset on that event.
        if (pointerCount != lastPointerCount) {
            lastX = pointF.x;
            lastY = pointF.y;
        }
        lastPointerCount = pointerCount;
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = pointF.x - lastX;
            float dy = pointF.y - lastY;
            // The pixel delta is converted to a layout fraction, for example 50 px on a 1000 px
            // wide layout gives 0.05.
            dx = dx / layoutWidth;
            dy = dy / layoutHeight;
            handleMoveConfig.offset(dx, dy);
            checkCollageBlockSize(dx, dy);
            lastX = pointF.x;
            lastY = pointF.y;
        }
        // Up and cancel release the line and reset the pointer count so the next gesture starts
        // fresh; the listener is not told about these two actions.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handleMoveConfig = null;
            lastPointerCount = 0;
            return true;
        } else {
            if (layoutChangeListener != null) {
                layoutChangeListener.onLayoutChange(move);
            }
        }
        return handleMoveConfig != null;
    }

    /**
     * This is the smallest allowed cell side as a fraction of the layout, so 0.1 means 10 percent.
     */
    private final float minLength = 0.1f;

    private void checkCollageBlockSize(float dx, float dy) {
        RectF tooSmallRect = null;
        RectF[] rectFs = new RectF[borders.size()];
        for (int i = 0; i < borders.size(); i++) {
            RectF rect = CollageUtil.getOutsideRect(borders.get(i));
            rectFs[i] = rect;
            // Rounding to four decimals absorbs float noise, so a width of 0.099999994 becomes 0.1
            // and is not flagged.
            float rectWidth = Math.round(rect.width() * 10000) / 10000f;
            float rectHeight = Math.round(rect.height() * 10000) / 10000f;
            if (rectWidth < minLength || rectHeight < minLength) {
                if (tooSmallRect == null) {
                    tooSmallRect = rect;
                }
            }
        }

        // An overlap wins over size: the whole move is undone, and the too-small correction is
        // skipped for this event.
        if (hasIntersection(rectFs)) {
            //reverse move
            Log.e("yang", "enter hasInterSection");
            handleMoveConfig.offset(-dx, -dy);
        } else {
            if (tooSmallRect != null) {
                // The shortfall is applied opposite to the move direction. For example, a cell
                // 0.08 wide after a move with dx 0.02 gives dX1 0.02 and an x offset of -0.02. A
                // dx of 0 counts as a negative move, giving a direction of +1.
                float dX1 = minLength- tooSmallRect.width();
                float dY1 = minLength - tooSmallRect.height();
                float oriX = dx > 0 ? -1f : 1f;
                float oriY = dy > 0 ? -1f : 1f;
                Log.e("yang2", "oriX Y: " + oriX + "  " + oriY + "  " + dx + "  " + dy);
                handleMoveConfig.offset(dX1 * oriX, dY1 * oriY);
            }
        }
    }

    /**
     * Each unordered pair is tested once. RectF.intersects uses strict comparisons, so cells that
     * only share an edge do not count as overlapping.
     */
    private boolean hasIntersection(RectF[] rectFs) {
        for (int i = 0; i < rectFs.length; i++) {
            for (int j = i + 1; j < rectFs.length; j++) {
                boolean intersects = RectF.intersects(rectFs[i], rectFs[j]);
                if (intersects) {
                    return true;
                }
            }
        }
        return false;
    }


    private RectF getTooSmallRect() {
        for (PointF[] pointFs : borders) {
            RectF rect = CollageUtil.getOutsideRect(pointFs);
            if (rect.width() < minLength || rect.height() < minLength) {
                return rect;
            }
        }
        return null;
    }


    private boolean isClickOnPoint(MotionEvent e, PointF point) {
        float dx = e.getX() - layoutWidth * point.x;
        float dy = e.getY() - layoutHeight * point.y;
        // 2500 is a 50 px radius squared, which avoids taking a square root.
        if (dx * dx + dy * dy < 2500) {
            return true;
        }
        return false;
    }

    private MoveConfig getClickMoveConfig(MotionEvent e) {
        // When several lines are within reach, the first one in moveConfigs wins.
        for (MoveConfig moveConfig : moveConfigs) {
            if (isClickOnLine(e, moveConfig))
                return moveConfig;
        }
        return null;
    }

    private boolean isClickOnLine(MotionEvent e, MoveConfig moveConfig) {
        int startIndex = 0;
        int endIndex = moveConfig.getMoveUnits().length - 1;
        // Only the first and last move units define the line, so the hit test uses the straight
        // segment between them, scaled to pixels to match the event coordinates.
        PointF start = moveConfig.getMoveUnits()[startIndex].movePoint;
        PointF end = moveConfig.getMoveUnits()[endIndex].movePoint;
        start = new PointF(start.x * layoutWidth, start.y * layoutHeight);
        end = new PointF(end.x * layoutWidth, end.y * layoutHeight);

        double distance = CollageUtil.pointToLine(start, end, new PointF(e.getX(), e.getY()));
        if (distance < moveLineTouchWidth) {
            return true;
        }
        return false;
    }

    /**
     * Builds a closed polygon by scaling each fractional point by width and height; an empty array
     * gives an empty path.
     */
    public Path pointFArray2Path(int width, int height, PointF[] pList) {
        Path path = new Path();
        int len = pList.length;
        for (int i = 0; i < len; i++) {
            PointF p = pList[i];
            float x = width * p.x;
            float y = height * p.y;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Called for each down and move event while a line is held, but not for up or cancel.
     */
    public interface LayoutChangeListener {
        void onLayoutChange(MotionEvent event);
    }
}
