/*
 * Keeps the recently used photos in memory and persists them through SharePrefUtil as one
 * comma-joined string of paths. init loads the list and drops paths whose files no longer exist.
 * addRecentPhoto moves a photo to the front, and save2SDCard writes the current list back.
 */
package com.nordetix.bus;

import android.content.Context;

import com.nordetix.Constants;
import com.nordetix.util.LocalPhoto.Photo;
import com.nordetix.util.SharePrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharePreDataManager {

    private static SharePreDataManager sharePreDataManager = new SharePreDataManager();

    private SharePreDataManager() {
    }

    public static SharePreDataManager getInstance() {
        return sharePreDataManager;
    }

    private List<Photo> recentUsePhoto = new ArrayList<>();

    /**
     * Stored by init but not read by the methods below; save2SDCard takes its own context.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
        recentUsePhoto.clear();
        String allStr = SharePrefUtil.RecentPhoto.getRecentPhotoString(context);
        if (allStr != null) {
            // Splitting the saved "a,b," form gives a and b, because String.split drops trailing
            // empty strings.
            String[] strArr = allStr.split(",");
            for (String path : strArr) {
                if (new File(path).exists()) {
                    recentUsePhoto.add(new Photo(path, 0, 0));
                }
            }
        }
    }

    public List<Photo> getRecentUsePhoto() {
        return recentUsePhoto;
    }

    public void addRecentPhoto(Photo photo) {
        // Matches by path; if no entry matches, samePhoto stays null and the remove leaves the
        // list unchanged. For example, [a, b, c] plus b becomes [b, a, c].
        Photo samePhoto = null;
        for (Photo item : recentUsePhoto) {
            if (photo.getPath().equals(item.getPath())) {
                samePhoto = item;
            }
        }
        recentUsePhoto.remove(samePhoto);
        recentUsePhoto.add(0, photo);
        // Caps the list at MAX_RECENT_NUM entries by dropping the oldest, the last one.
        if (recentUsePhoto.size() > Constants.MAX_RECENT_NUM) {
            recentUsePhoto.remove(recentUsePhoto.size() - 1);
        }
    }

    public void save2SDCard(Context context) {

        // Every path is followed by a comma, e.g. "a,b,", which the split in init reads back as a
        // and b.
        String allStr = "";
        for (Photo photo : recentUsePhoto) {
            allStr += photo.getPath() + ",";
        }
        SharePrefUtil.RecentPhoto.setRecentPhotoString(context, allStr);

    }
}
