package com.nordetix.newCollageView;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Geometry and screen helpers shared by the collage views.
 */
public class CollageUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Bounding box of the points; an empty array gives an empty rect at 0,0.
     */
    public static RectF getOutsideRect(PointF[] points) {
        RectF rect = new RectF();
        for (int i = 0; i < points.length; i++) {
            // Seeding from the first point keeps 0,0 out of the box; a union on the initial empty
            // rect would include it.
            if (i == 0) {
                rect.set(points[i].x, points[i].y, points[i].x, points[i].y);
            } else {
                rect.union(points[i].x, points[i].y);
            }
        }
        return rect;
    }

    /**
     * Mean position of all pointers of the event.
     */
    public static PointF getMultiFingerAveragePos(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        return new PointF(x / count, y / count);
    }

    /**
     * Distance from p to the segment start-end (to the nearer end when p projects outside it).
     */
    public static double pointToLine(PointF start, PointF end, PointF p) {
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double lengthSq = dx * dx + dy * dy;
        // A zero-length segment gives t = 0, so the result is the distance to start.
        double t = lengthSq == 0 ? 0 : ((p.x - start.x) * dx + (p.y - start.y) * dy) / lengthSq;
        // Example: start (0,0), end (10,0) and p (15,3) give t = 1.5, clamped to 1, so the
        // distance is hypot(5, 3), about 5.83.
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - (start.x + t * dx), p.y - (start.y + t * dy));
    }
}
