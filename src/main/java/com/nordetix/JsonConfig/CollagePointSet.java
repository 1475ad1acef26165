/*
 * Wraps one array of points read from template JSON.
 */
package com.nordetix.JsonConfig;

import android.graphics.PointF;

public class CollagePointSet {
	public PointF[] pointArr;
}
