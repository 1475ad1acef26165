package com.nordetix.bus;

import com.nordetix.newCollageView.DataStruct.CollageImage;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
     * Shared mutable state between activities; getters return the live list, so edits by one
     * screen are seen by all.
     */
    private List<CollageImage> collageImageList = new ArrayList<>();
    private CollageViewDataSet showTemplate;

    /**
     * Element type is java.util.Objects, not Object, so only that type fits this list.
     */
    private List<Objects> paramObjectList = new ArrayList<>();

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

    public List<Objects> getParamObjectList() {
        return paramObjectList;
    }

    public void setParamObjectList(List<Objects> paramObjectList) {
        this.paramObjectList = paramObjectList;
    }

    public Object getParamObject() {
        return paramObject;
    }

    public void setParamObject(Object paramObject) {
        this.paramObject = paramObject;
    }
}
