/*
 * Public mutable holder for a movable point and two pathway points. MoveConfig's point-array
 * constructor fills only movePoint and leaves both pathway points null.
 */
package com.nordetix.newCollageView.DataStruct;

import android.graphics.PointF;

public class MoveUnit {

    public PointF movePoint;
    public PointF pathwayPoint1;
    public PointF pathwayPoint2;

    public MoveUnit(PointF movePoint, PointF pathwayPoint1, PointF pathwayPoint2)
    {
        this.movePoint = movePoint;
        this.pathwayPoint1 = pathwayPoint1;
        this.pathwayPoint2 = pathwayPoint2;
    }
}
