/*
 * Single shared holder that passes collage data from one activity to the next. One screen sets a
 * value and a later screen reads it. Objects are stored and returned as the same references, so
 * any change a reader makes is seen by every other holder of that object.
 */
package com.nordetix.bus;

import com.nordetix.newCollageView.DataStruct.CollageImage;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 间共享数据类
 */
public class GlobalData {

    private static GlobalData globalData = new GlobalData();

    private GlobalData() {
    }

    public static GlobalData getInstance() {
        return globalData;
    }


    /**
     * Starts as an empty list; the setter swaps in a new list, so a list obtained earlier no
     * longer reflects what is stored here.
     */
    private List<CollageImage> collageImageList = new ArrayList<>();
    private CollageViewDataSet showTemplate;

    private List<Object> paramObjectList = new ArrayList<>();

    /**
     * Untyped slot; the reader must cast to whatever type the last setter stored.
     */
    private Object paramObject;

    public CollageViewDataSet getShowTemplate() {
        return showTemplate;
    }

    public void setShowTemplate(CollageViewDataSet showTemplate) {
        this.showTemplate = showTemplate;
    }

    public List<CollageImage> getCollageImageList() {
        return collageImageList;
    }

    public void setCollageImageList(List<CollageImage> collageImageList) {
        this.collageImageList = collageImageList;
    }

    public List<Object> getParamObjectList() {
        return paramObjectList;
    }

    public void setParamObjectList(List<Object> paramObjectList) {
        this.paramObjectList = paramObjectList;
    }

    public Object getParamObject() {
        return paramObject;
    }

    public void setParamObject(Object paramObject) {
        this.paramObject = paramObject;
    }
}
