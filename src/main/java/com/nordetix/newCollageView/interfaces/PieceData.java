/*
 * Contract for a piece's shape data. It builds a shape from border points and view size, exposes
 * it as a Path with scale, centre, corner radius and alignment settings, tests whether a point
 * lies inside, draws the shape and records a source photo path.
 */
package com.nordetix.newCollageView.interfaces;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public interface PieceData {
    void setBorder(int viewWidth, int viewHeight, PointF[] shapeBorder);

    Path getPath();

    @Deprecated
    RectF getBounds();

    void setCorner(float radius);

    boolean hasCorner();

    float getCorner();

    boolean isScaled();

    void buildShape(int width, int height);

    void setScale(float scaleRate);

    PieceData getCopy();

    void setSrcPhotoPath(String srcbitmapPath);

    boolean isHasShape();

    String getSrcPhotoPath();

    /**
     * Overload of setScale with separate rates for x and y.
     */
    void setScale(float scaleRateX, float scaleRateY);

    void setScaleCenter(int scaleCenterX, int scaleCenterY);

    float[] getCenter();

    PointF[] getShapePointsSource();

    void scaleRectShape(int type);

    void drawShape(Canvas canvas);

    boolean isContain(float x, float y);

    void setAlign(int align);
}
