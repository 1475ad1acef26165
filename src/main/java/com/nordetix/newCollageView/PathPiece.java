/*
 * Holds one collage cell: a polygon of fractional points plus the photo path shown in it.
 * buildShape turns the points into a pixel Path relative to the polygon's bounding box, snaps
 * near-equal coordinates together, and caches a Region for hit tests. Once a border width is set,
 * scaleRectShape replaces that path with the bounding rectangle inset by the border. isContain and
 * drawShape use the cached path and region, so buildShape must run with a positive size before
 * they give shape-based results. getCopy rebuilds from the same points, bound, photo path and
 * corner radius, but not the built path or border width.
 */
package com.nordetix.newCollageView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.nordetix.newCollageView.interfaces.PieceData;

import java.util.HashSet;

public class PathPiece implements PieceData {
    private String srcPhotoPath;
    private Path mShape = new Path();
    private Path mShapeSource = new Path();
    private PointF[] mShapePointsSource;
    /**
     * This bound is in fractional layout units; getBounds hands out a new RectF built from it.
     */
    private final RectF mBound;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG );
    private int centerX, centerY;
    private int mAlign=0;

    private int mBoundWidth, mBoundHeight;
    private int frameBorderWidth;
    private float cornerRadius=0;
    private Region mShapeRegion;
    private RectF visibleRect=new RectF();
    /**
     * A non-zero border width means mShape has been replaced by the inset rectangle.
     */
    public boolean isScaled() {
        return frameBorderWidth!=0;
    }
    public boolean hasCorner() {
        // This is true after any setCorner call, even with radius 0, because a CornerPathEffect is
        // still installed; the four-argument constructor always makes that call.
        return mPaint.getPathEffect() != null;
    }
    public void setCorner(float radius) {
        cornerRadius = radius;
        PathEffect cornerPathEffect = new CornerPathEffect(radius);
        mPaint.setPathEffect(cornerPathEffect);
    }
    public float getCorner(){return cornerRadius;}

    public PathPiece(PointF[] pList, RectF bound,String path,float corner) {
        this(pList, bound);
        srcPhotoPath=path;
        setCorner(corner);
    }
    public PathPiece(PointF[] pList, RectF bound) {
        super();
        this.mShapePointsSource = pList;
        this.mBound = bound;
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public PointF[] getShapePointsSource() {
        return mShapePointsSource;
    }

    @Override
    public PathPiece getCopy() {
        return new PathPiece(mShapePointsSource, mBound,srcPhotoPath,cornerRadius);
    }

    @Override
    public String getSrcPhotoPath() {
        return srcPhotoPath;
    }

    @Override
    public void setSrcPhotoPath(String SrcPhotoPath) {
        this.srcPhotoPath=SrcPhotoPath;
    }

    @Override
    public float[] getCenter() {
        return new float[]{mBound.centerX(),mBound.centerY()};
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
    }

    @Override
    public void setAlign(int align) {
        mAlign = align;
    }

    /**
     * Computes the area centroid with the shoelace formula and returns it relative to the
     * bounding-box corner. For example, the unit square (0,0),(1,0),(1,1),(0,1) gives a summed
     * term of 2, an area of 1 and a centroid of (0.5,0.5).
     */
    private PointF get_centroid_of_polygon(PointF[] vertices) {
        int vertex_count = vertices.length;
        PointF centroid = new PointF();

        // the rest of the routine accumulates all the terms
        // of the shoelace formula
        double signedArea = 0.0;
        double x0 = 0.0; // Current vertex X
        double y0 = 0.0; // Current vertex Y
        double x1 = 0.0; // Next vertex X
        double y1 = 0.0; // Next vertex Y
        double a = 0.0;  // Partial signed area

        // For all vertices except last
        int i = 0;
        for (i = 0; i < vertex_count - 1; ++i) {
            x0 = vertices[i].x;
            y0 = vertices[i].y;
            x1 = vertices[i + 1].x;
            y1 = vertices[i + 1].y;
            a = x0 * y1 - x1 * y0;
            signedArea += a;
            centroid.x += (x0 + x1) * a;
            centroid.y += (y0 + y1) * a;
        }

        // Do last vertex
        x0 = vertices[i].x;
        y0 = vertices[i].y;
        x1 = vertices[0].x;
        y1 = vertices[0].y;
        a = x0 * y1 - x1 * y0;
        signedArea += a;
        centroid.x += (x0 + x1) * a;
        centroid.y += (y0 + y1) * a;

        // The accumulated sum is twice the signed area, so it is halved before dividing by 6A.
        signedArea *= 0.5;
        centroid.x /= (6.0 * signedArea);
        centroid.y /= (6.0 * signedArea);

        RectF rect = CollageUtil.getOutsideRect(vertices);
        return new PointF(
                centroid.x - rect.left,
                centroid.y - rect.top
        );
    }

    @Override
    public boolean isHasShape() {
        // An empty point array means no shape; isContain then accepts every point.
        return mShapePointsSource.length != 0;
    }

    @Override
    public void setBorder(int width, int height, PointF[] border) {
        // The new border replaces the old points and the shape is rebuilt at once with the given
        // pixel size.
        this.mShapePointsSource = border;
        buildShape(width, height);
    }


    @Override
    public void buildShape(int w, int h) {
        mBoundWidth = w;
        mBoundHeight = h;
        mShapeSource.reset();
        mShape.reset();

        // x and y values are collected in one shared set, which mergeNearPoint uses to snap later
        // coordinates.
        HashSet<Float> allCoord=new HashSet<Float>();
        RectF rect = CollageUtil.getOutsideRect(mShapePointsSource);
        // For a size that is not positive, both paths stay reset and empty, so isContain returns
        // true and drawShape fills the canvas black.
        if (w > 0 && h > 0) {
            if (mShapePointsSource.length != 0) {
                final int length = mShapePointsSource.length;
                for (int i = 0; i < length; i++) {
                    // Points are shifted to the bounding box's corner, so the path is local to the
                    // cell. For example, (0.5,0.25) with left 0.5 and top 0 on an 800x600 size
                    // becomes (0,150).
                    PointF p = new PointF(
                            mShapePointsSource[i].x-rect.left,
                            mShapePointsSource[i].y-rect.top
                    );
                    float x = w * p.x;
                    float y = h * p.y;
                    x=mergeNearPoint(allCoord,x);
                    y=mergeNearPoint(allCoord,y);
                    if (i == 0) {
                        mShapeSource.moveTo(x ,y );
                    } else {
                        mShapeSource.lineTo(x , y );
                    }
                }
                mShapeSource.close();
                // mShapeSource keeps the unbordered polygon, while mShape is what gets drawn and
                // hit-tested.
                mShape.set(mShapeSource);
                if(frameBorderWidth!=0){
                    scaleRectShape(frameBorderWidth);
                }
                calculateShapeRegion(mShape);

            }
        }
    }
    /**
     * Returns an earlier coordinate that differs from cor by more than 0 but less than 3 px;
     * otherwise it stores cor and returns it. For example, with 200 stored, 201.5 becomes 200,
     * while an exact 200 is returned unchanged.
     */
    private float mergeNearPoint(HashSet<Float> allCoord,float cor){
        for(Float f:allCoord){
            float min=Math.abs(f-cor);
            if(min>0&&min<3)
                return f;
        }

        allCoord.add(cor);
        return cor;
    }


    private void calculateShapeRegion(Path shape){
        //计算Region
        RectF r = new RectF();
        shape.computeBounds(r, true);

        Region re = new Region();
        // Region.setPath needs a clip region, so the path's bounds, truncated to int, serve as
        // that clip.
        re.setPath(shape, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
        mShapeRegion=re;

    }

    private void scaleShape(Path path, float scale){
        scaleShape(path,scale,scale);
    }

    private void scaleShape(Path path, float scaleX, float scaleY){
    }

    @Override
    public void scaleRectShape(int border) {
        frameBorderWidth=border;

        RectF brf = CollageUtil.getOutsideRect(mShapePointsSource);
        // This is the cell rectangle in local pixels: the fractional bounding box times the size
        // from the last buildShape.
        RectF orir=new RectF(0,0,(brf.right-brf.left)*mBoundWidth,(brf.bottom-brf.top)*mBoundHeight);
        RectF cropR=new RectF();
        // Edges on the layout edge (0 or 1) are inset by the full border and inner edges by half.
        // For example, border 20 on a cell spanning left 0 to right 0.5 insets 20 on the left and
        // 10 on the right.
        cropR.left=orir.left+(brf.left==0?1:0.5f)*border;
        cropR.top=orir.top+(brf.top==0?1:0.5f)*border;
        cropR.right=orir.right-(brf.right==1f?1:0.5f)*border;
        cropR.bottom=orir.bottom-(brf.bottom==1f?1:0.5f)*border;
        mShape.reset();
        mShape.moveTo(cropR.left, cropR.top);
        mShape.lineTo(cropR.right, cropR.top);
        mShape.lineTo(cropR.right, cropR.bottom);
        mShape.lineTo(cropR.left, cropR.bottom);
        mShape.close();
        calculateShapeRegion(mShape);

    }

    @Override
    public boolean isContain(float pX, float pY) {
        if(mShapePointsSource.length==0||mShape.isEmpty()){
            return true;
        }
        if(isScaled()||hasCorner()){
            // Coordinates are truncated to int and must be local to the cell, the same space
            // buildShape used.
            return mShapeRegion.contains((int)pX,  (int)pY);
        }else
            return mShapeRegion.contains((int)pX, (int)pY);
    }

    @Override
    public Path getPath() {
        return mShape;
    }

    @Override
    public RectF getBounds() {
        return new RectF(mBound);
    }

    @Override
    public void drawShape(Canvas canvas){
        // Without a built path, or when neither a border nor a corner is set, the whole canvas is
        // filled black instead of drawing the path.
        boolean needScale=!mShape.isEmpty()&&(isScaled()||hasCorner());
        if (needScale){
            canvas.drawPath(mShape, mPaint);
        }else {
            canvas.drawColor(Color.BLACK);
        }
    }


    @Override
    public void setScaleCenter(int x, int y) {
        centerX=x;
        centerY=y;
    }



}
