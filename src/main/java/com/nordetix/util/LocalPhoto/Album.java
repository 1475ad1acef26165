/*
 * Holds one album's display data: its name, cover path, photo count and photos. The count is set
 * on its own and is not derived from the list.
 */
package com.nordetix.util.LocalPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * One bucket (folder) of the media index, or the all-photos album, which has no id.
 */
public class Album {
    private String id;
    private String name;
    private String coverPath;
    private int photoNumber;
    /**
     * The list starts empty, so getChildPhotoList returns a list unless setChildPhotoList is given
     * null.
     */
    private List<Photo> childPhotoList = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photoNumber = photoNumber;
    }

    public List<Photo> getChildPhotoList() {
        return childPhotoList;
    }

    /**
     * Keeps the given list object itself, so later changes to that list show through
     * getChildPhotoList.
     */
    public void setChildPhotoList(List<Photo> childPhotoList) {
        this.childPhotoList = childPhotoList;
    }
}
