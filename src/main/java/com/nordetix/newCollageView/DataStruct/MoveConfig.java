/*
 * Describes one draggable line of a collage: its point objects, wrapped in MoveUnits and sorted
 * along the line, plus a direction that fixes which axis offset may change. The PointF constructor
 * sets the direction from the y values. offset shifts the wrapped points themselves, so any border
 * array holding the same objects moves with them. getTouchPoint returns the midpoint between the
 * two sorted ends.
 */
package com.nordetix.newCollageView.DataStruct;

import android.graphics.PointF;
import android.util.Log;

import java.util.Arrays;
import java.util.Comparator;

public class MoveConfig {
    public static final int VERTICAL_DIRECTION = 0;
    public static final int HORIZONTAL_DIRECTION = 1;

    int direction;
    MoveUnit[] moveUnits;


    public int getDirection() {
        return direction;
    }

    public MoveUnit[] getMoveUnits() {
        return moveUnits;
    }

    /**
     * Keeps the given units in their given order, without sorting them.
     */
    @Deprecated
    public MoveConfig(int direction, MoveUnit[] moveUnits) {
        this.direction = direction;
        this.moveUnits = moveUnits;
    }

    public MoveConfig(PointF[] moveLinePoints) {

        direction = findOrientation(moveLinePoints);

        moveUnits = new MoveUnit[moveLinePoints.length];
        for (int i = 0; i < moveLinePoints.length; i++) {
            // Wraps the caller's own PointF objects, not copies, with both pathway points left
            // null.
            moveUnits[i] = new MoveUnit(moveLinePoints[i], null, null);
        }

        Arrays.sort(moveUnits, new Comparator<MoveUnit>() {

            @Override
            public int compare(MoveUnit o1, MoveUnit o2) {

                // Orders the points by x+y, scaled by 1000 and rounded, so points along a straight
                // line sort from end to end. Sums less than 0.0005 apart compare as equal.
                return Math.round((o1.movePoint.x + o1.movePoint.y) * 1000 - (o2.movePoint.x + o2.movePoint.y) * 1000);
            }

        });

    }


    /**
     * Returns VERTICAL_DIRECTION when every point has the first point's y, as for (0,5) and (9,5),
     * so offset moves such a line only along y. An empty array throws on index 0.
     */
    private int findOrientation(PointF[] moveLinePoints) {

        int orientation = VERTICAL_DIRECTION;

        float firstY = moveLinePoints[0].y;

        for (PointF item : moveLinePoints) {
            if (item.y != firstY) {

                orientation = HORIZONTAL_DIRECTION;

                break;
            }

        }

        return orientation;
    }


    /**
     * For sorted ends (0,100) and (200,100) this returns (100,100).
     */
    public PointF getTouchPoint() {


        int startIndex = 0;
        int endIndex = moveUnits.length - 1;

        PointF startPoint = moveUnits[startIndex].movePoint;
        PointF endPoint = moveUnits[endIndex].movePoint;

        return new PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);
    }


    /**
     * Discards the offset component on the axis that the direction fixes, then moves every wrapped
     * point in place.
     */
    public void offset(float x, float y) {

        if (direction == VERTICAL_DIRECTION) x = 0;

        if (direction == HORIZONTAL_DIRECTION) y = 0;

        for (MoveUnit moveUnit : moveUnits)
        {
            Log.e("yang","x Y" + x+ " " + y  + " " +Float.isNaN(x) + " "  + Float.isNaN(y));
            moveUnit.movePoint.offset(x,y);
        }
    }

}
