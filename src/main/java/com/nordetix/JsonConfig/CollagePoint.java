/*
 * Plain pair of package-private float coordinates without any behavior.
 */
package com.nordetix.JsonConfig;

public class CollagePoint {
	float x;
	float y;
}
