/*
 * Holds the parsed contents of a template's main JSON config.
 */
package com.nordetix.JsonConfig;

public class MainJsonObject {
	public int configType;
	public CollagePointSet[] moveLines;
	public CollagePointSet[] rects;
	public String preview;
}
