package com.nordetix.util.LocalPhoto;

/**
 * One image of the media index; the dates are in seconds, as the index stores them.
 */
public class Photo {
    private String path;
    /**
     * Seconds since the epoch; multiply by 1000 for a time in milliseconds.
     */
    private long dataAdded;
    private long dataModified;

    public Photo(String path, long dataAdded, long dataModified) {
        this.path = path;
        this.dataAdded = dataAdded;
        this.dataModified = dataModified;
    }

    public String getPath() {
        return path;
    }

    public long getDataModified() {
        return dataModified;
    }
}
