/*
 * Turns a template folder's MainJson.json into a CollageViewDataSet. readConfig reads the file and
 * maps it into a MainJsonObject. It passes the move-line point sets through as they are, expands
 * each two-point rect into a four-corner border polygon, and resolves the preview file name
 * against the folder path. The parsed moveLines and rects arrays must be non-null, or the for-each
 * loops throw NullPointerException.
 */
package com.nordetix.JsonConfig;

import android.graphics.PointF;
import android.util.Log;

import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.util.CommonUtil;
import com.nordetix.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigJsonParser {
	private static final String MAIN_CONFIG_NAME = "MainJson.json";

	public static CollageViewDataSet readConfig(String configFolderPath){
		Log.e("yang", "config path: " + configFolderPath);
		String absPath = CommonUtil.pathContant(configFolderPath, MAIN_CONFIG_NAME);
		MainJsonObject mainJsonObject = getMainJsonObject(absPath);
		/*move line*/
		List<PointF[]> moveLines = transfer2PointList(mainJsonObject.moveLines);
		/*rects*/
		List<PointF[]> boderRect = transfer2PointList(mainJsonObject.rects);
		List<PointF[]> boderLines =  rects2PointArr(boderRect);

		String previewPath = CommonUtil.pathContant(configFolderPath, mainJsonObject.preview);

		return new CollageViewDataSet().setMoveLinePoints(moveLines)
				.setBorderPoints(boderLines)
				.setPreviewPhotoPath(previewPath);
	}

	public static MainJsonObject getMainJsonObject(String configPath) {
		String jsonStr = FileUtil.readTextFile(configPath);
		return (MainJsonObject) CommonUtil.jsonToBean(jsonStr, MainJsonObject.class);
	}

	public static List<PointF[]> transfer2PointList(CollagePointSet[] pointSets){
		List<PointF[]> resultList = new ArrayList<>();

		for (CollagePointSet collagePointSet : pointSets) {
			// Adds each set's own array rather than a copy, so the result shares arrays with the
			// parsed object.
			resultList.add(collagePointSet.pointArr);
		}

		return resultList;
	}

	public static List<PointF[]> rects2PointArr(List<PointF[]> rects){
		List<PointF[]> resultList = new ArrayList<>();

		for (PointF[] rect : rects) {
			// The two points are treated as opposite corners and walked round the rectangle. For
			// example, (0,0),(4,3) gives (0,0),(4,0),(4,3),(0,3). Entries with any other point
			// count are dropped, so the output can be shorter than the input.
			if(rect.length == 2){
				PointF[] pointFs = new PointF[]{
						new PointF(rect[0].x, rect[0].y),
						new PointF(rect[1].x, rect[0].y),
						new PointF(rect[1].x, rect[1].y),
						new PointF(rect[0].x, rect[1].y)
				};
				resultList.add(pointFs);
			}
		}
		return resultList;
	}
}
