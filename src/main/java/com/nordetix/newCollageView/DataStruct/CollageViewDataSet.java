package com.nordetix.newCollageView.DataStruct;

import android.graphics.PointF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollageViewDataSet implements Serializable {


    /**
     * Border and move-line points share PointF instances through totalPoints, so moving one shared
     * point reshapes every border that uses it.
     */
    private String previewPhotoPath;
    private List<PointF[]> borderPoints = new ArrayList<>();
    private List<PointF[]> moveLinePoints = new ArrayList<>();

    /**
     * Pool of distinct points seen so far; it is never cleared, so later setter calls also match
     * against points from earlier calls.
     */
    List<PointF> totalPoints = new ArrayList<>();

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
     * Appends to the existing list rather than replacing it, and replaces entries of the caller's
     * arrays in place with pooled points.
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
     * Linear search by exact float coordinates, so each call is O(n) over the pool and nearly
     * equal points stay separate.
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
     * Shared points are rebuilt in the copy, because syncPoints re-pools the fresh PointF objects
     * by coordinate.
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

}
