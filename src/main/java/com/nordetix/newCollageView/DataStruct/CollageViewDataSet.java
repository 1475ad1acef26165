/*
 * Holds a collage layout: a preview photo path, a list of border polygons and a list of move-line
 * point arrays. The two point setters pass every point through a shared pool, so points with
 * identical coordinates become one PointF object held by every array that contains them, and
 * mutating it is seen by all those arrays. copy() deep-copies the arrays and rebuilds that sharing
 * in a fresh pool. Custom serialization writes the points as float pairs and pools them again on
 * read.
 */
package com.nordetix.newCollageView.DataStruct;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollageViewDataSet implements Serializable {


    private String previewPhotoPath;
    private transient List<PointF[]> borderPoints = new ArrayList<>();
    private transient List<PointF[]> moveLinePoints = new ArrayList<>();

    /**
     * Pool of distinct points seen so far by syncPoints. It keeps growing across setter calls and
     * is only replaced in readObject, so later calls reuse points from earlier ones.
     */
    transient List<PointF> totalPoints = new ArrayList<>();

    public CollageViewDataSet()
    {

    }

    public CollageViewDataSet setPreviewPhotoPath(String previewPhotoPath) {
        this.previewPhotoPath = previewPhotoPath;
        return this;
    }

    public String getPreviewPhotoPath() {
        return previewPhotoPath;
    }

    /**
     * Appends rather than replaces. It also overwrites elements of the caller's arrays in place
     * with pooled points, so the stored arrays are the caller's own arrays.
     */
    public CollageViewDataSet setBorderPoints(List<PointF[]> borderPoints) {

        /*
            同步borderPoints points 为同一个border里的points集合
        * */
        for (PointF[] border : borderPoints) {
            this.borderPoints.add(syncPoints(border));
        }

        return this;
    }

    public CollageViewDataSet setMoveLinePoints(List<PointF[]> moveLinePoints) {

        for (PointF[] border : moveLinePoints) {
            this.moveLinePoints.add(syncPoints(border));
        }

        return this;
    }


    public List<PointF[]> getBorderPoints() {
        return borderPoints;
    }

    public List<PointF[]> getMoveLinePoints() {
        return moveLinePoints;
    }


    /*
            坐标相同的点同步为同一个PointF对象，使多个border与moveline共用这些点。
        * */
    private PointF[] syncPoints(PointF[] border) {

        for (int i = 0; i < border.length; i++) {

            border[i] = syncPoints(border[i]);

        }

        return border;
    }

    /**
     * Linear search with exact float equality that returns the first pooled point at the same
     * coordinates, or else pools this one. E.g. if borders A and B both hold (0.5, 0), both end up
     * holding the PointF that was pooled first.
     */
    private PointF syncPoints(PointF pointF) {
        for (PointF point : totalPoints) {
            if (point.equals(pointF.x, pointF.y))
                return point;
        }

        totalPoints.add(pointF);
        return pointF;
    }

    /**
     * The fresh arrays go through the new object's setters, so points shared here are shared again
     * in the copy, while no PointF is shared with the original. Border points are pooled first, so
     * move-line points reuse them.
     */
    public CollageViewDataSet copy() {
        CollageViewDataSet collageViewDataSet = new CollageViewDataSet();


        collageViewDataSet.setBorderPoints(copyPointFList(borderPoints));
        collageViewDataSet.setMoveLinePoints(copyPointFList(moveLinePoints));
        collageViewDataSet.setPreviewPhotoPath(previewPhotoPath);

        return collageViewDataSet;
    }

    /*
            深拷贝
        * */
    private List<PointF[]> copyPointFList(List<PointF[]> orgList) {
        List<PointF[]> resultList = new ArrayList<>();
        for (PointF[] itemArr : orgList) {
            resultList.add(copyPointArr(itemArr));
        }
        return resultList;
    }


    /*
    深拷贝
*/
    private PointF[] copyPointArr(PointF[] orgArr) {

        PointF[] resultArr = new PointF[orgArr.length];

        for (int i = 0; i < orgArr.length; i++) {

            resultArr[i] = new PointF(orgArr[i].x, orgArr[i].y);

        }


        return resultArr;
    }

    /**
     * PointF is not serializable, so the points are written as x, y pairs and pooled again when
     * read.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(toCoords(borderPoints));
        out.writeObject(toCoords(moveLinePoints));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Field initializers do not run during deserialization, so the transient lists are null at
        // this point and must be created before the setters use them. The two reads must follow
        // the order of writeObject.
        in.defaultReadObject();
        borderPoints = new ArrayList<>();
        moveLinePoints = new ArrayList<>();
        totalPoints = new ArrayList<>();
        setBorderPoints(toPoints((float[][]) in.readObject()));
        setMoveLinePoints(toPoints((float[][]) in.readObject()));
    }

    /**
     * Flattens each array to x,y pairs, e.g. [(1,2),(3,4)] becomes {1,2,3,4}. Points are written
     * once per array they appear in, so sharing is restored on read by matching coordinates.
     */
    private static float[][] toCoords(List<PointF[]> pointList) {
        float[][] coords = new float[pointList.size()][];
        for (int i = 0; i < coords.length; i++) {
            PointF[] points = pointList.get(i);
            coords[i] = new float[points.length * 2];
            for (int j = 0; j < points.length; j++) {
                coords[i][2 * j] = points[j].x;
                coords[i][2 * j + 1] = points[j].y;
            }
        }
        return coords;
    }

    private static List<PointF[]> toPoints(float[][] coords) {
        List<PointF[]> pointList = new ArrayList<>();
        for (float[] item : coords) {
            // For an odd-length entry, integer division drops the last value.
            PointF[] points = new PointF[item.length / 2];
            for (int j = 0; j < points.length; j++) {
                points[j] = new PointF(item[2 * j], item[2 * j + 1]);
            }
            pointList.add(points);
        }
        return pointList;
    }

}
