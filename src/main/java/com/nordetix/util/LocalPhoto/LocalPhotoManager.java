/*
 * Builds an in-memory list of photo albums from the MediaStore image table. It makes one album per
 * bucket, holding its photos and a cover path, and puts a combined album of every image at index
 * 0. A lazily created single instance loads the list in its constructor. notifyPhotoChange reloads
 * the list on a background thread and swaps in the new contents on the main thread, while
 * insertNewPhoto patches a newly saved file into the front of the matching lists without querying
 * again.
 */
package com.nordetix.util.LocalPhoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.photoframes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Local photo manager
 */

public class LocalPhotoManager {

    private final String TAG = LocalPhotoManager.class.getSimpleName();
    private ContentResolver mContentResolver;
    /**
     * Bucket ids already turned into albums; init uses it to skip repeated rows of the same
     * bucket.
     */
    private List<String> mBucketIds;
    private Context mContext;

    private static LocalPhotoManager localPhotoManager;
    private List<Album> albumList = new ArrayList<>();

    /**
     * Runs init at once, so the MediaStore queries run on whichever thread constructs the
     * instance.
     */
    private LocalPhotoManager(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        mBucketIds = new ArrayList<>();
        init();
    }

    /**
     * Created on the first call only; later calls ignore their context argument and return the
     * same instance.
     */
    public static LocalPhotoManager getInstance(Context context) {
        if (localPhotoManager == null)
            localPhotoManager = new LocalPhotoManager(context);

        return localPhotoManager;
    }


    /**
     * Reads the albums anew on a background thread into a list of their own, then refills albumList
     * on the main thread, where the adapters read it, and posts GALLERY_CHANGE there.
     */
    public void notifyPhotoChange() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                // The temporary manager is never stored in the static field, and its constructor
                // runs init, so the shared albumList is not touched off the main thread.
                final List<Album> albums = new LocalPhotoManager(mContext).getAlbum();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling in one main-thread task means main-thread readers
                        // never see a half-filled list.
                        albumList.clear();
                        albumList.addAll(albums);
                        MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.GALLERY_CHANGE);
                    }
                });
            }
        }.start();
    }

    public void insertNewPhoto(String photoAbsPath) {
        File newFile = new File(photoAbsPath);
        // A path with no file on disk is ignored.
        if (!newFile.exists())
            return;


        // Relies on init placing the combined album at index 0; if no images were found the list
        // is empty and get(0) throws.
        Album allPhotoAlbum = albumList.get(0);
        allPhotoAlbum.setCoverPath(photoAbsPath);
        // Both dates are set to 0 because the file was not read from MediaStore.
        Photo newPhoto = new Photo(photoAbsPath, 0, 0);
        allPhotoAlbum.getChildPhotoList().add(0, newPhoto);
        //如果保存的目录在遍历的tree中应该有反应，不然没有
        String parentName = newFile.getParentFile().getName();
        // Album names come from BUCKET_DISPLAY_NAME, the folder's own name.
        for (Album album : albumList) {
            // Only the first album whose name matches the parent folder's name gets the photo,
            // even if other buckets share that name.
            if (album.getName().equals(parentName)) {
                album.getChildPhotoList().add(0, newPhoto);
                break;
            }
        }
    }


    public List<Album> getAlbum() {
        return albumList;
    }

    /**
     * Clears and rebuilds the album list. The bucket query is sorted by DATE_MODIFIED, ascending
     * by default, and each newly seen bucket costs two more queries, one for the cover and one for
     * the photos.
     */
    public List<Album> init() {
        mBucketIds.clear();
        albumList.clear();

        // 先设想好查询的条件 即在哪一列中查 查什么 以及排序方法

        String[] projects = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projects,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED);


        // A null or empty cursor leaves the list without bucket albums.
        if (cursor != null && cursor.moveToFirst()) {


            Album album;
            do {
                album = new Album();


                // 需要出重 在手机上查询到不同的 _id 有相同的BucketId
                String buckedId = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                // Linear lookup, so a bucket seen on an earlier row is skipped.
                if (!mBucketIds.contains(buckedId)) {
                    mBucketIds.add(buckedId); // 下次过滤

                    String buckedName = cursor.getString(
                            cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));


                    String coverPath = getFrontCoverData(buckedId);

                    album.setId(buckedId);
                    album.setName(buckedName);
                    album.setCoverPath(coverPath);
                    List<Photo> childPhotoList = getPhoto(buckedId);
                    album.setChildPhotoList(childPhotoList);
                    album.setPhotoNumber(childPhotoList.size());

                    // 添加专辑 列表里面的数据是 之前过滤过的 保证是不同的
                    albumList.add(album);

                }
                // 游标是否能够移动到下一行
            } while (cursor.moveToNext());

        }
        if (cursor != null)
            cursor.close();

        // The combined album goes first, and only when at least one image exists.
        Album allPhotoAlbum = createAllPhotoAlbum();

        if(allPhotoAlbum!=null)
            albumList.add(0, allPhotoAlbum);

        return albumList;
    }


    /**
     * Photos of one bucket, in the query's ascending DATE_MODIFIED order.
     */
    public List<Photo> getPhoto(String buckedId) {


        List<Photo> photos = new ArrayList<>();

        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED

                },
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{buckedId},
                MediaStore.Images.Media.DATE_MODIFIED

        );


        if (cursor != null && cursor.moveToFirst()) {

            Photo photo;

            do {
                String path = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA));


                long dataAdded = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                long dataModified = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));


                photo = new Photo(path, dataAdded, dataModified);
                photos.add(photo);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return photos;


    }

    /**
     * Returns the DATA path of the bucket's first row in ascending DATE_MODIFIED order, or the
     * literal "empty" when there is no row or no cursor.
     */
    private String getFrontCoverData(String bucketId) {

        String path = "empty";

        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA
                },
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                MediaStore.Images.Media.DATE_MODIFIED
        );

        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        if (cursor != null)
            cursor.close();


        return path;

    }


    /**
     * Queries every image, then re-sorts in memory so the newest DATE_MODIFIED comes first.
     */
    public List<Photo> getAllPhoto() {
        List<Photo> photos = new ArrayList<>();
        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED

                },
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED
        );

        if (cursor != null && cursor.moveToFirst()) {

            Photo photo;
            do {
                String path = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long dataAdded = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                long dataModified = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

                photo = new Photo(path, dataAdded, dataModified);
                photos.add(photo);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        Collections.sort(photos, new Comparator<Photo>() {
            @Override
            public int compare(Photo lhs, Photo rhs) {
                long l = lhs.getDataModified();
                long r = rhs.getDataModified();
                // Returns -1 when lhs is newer, so modified times 30 and 10 give the order 30, 10.
                // Collections.sort is stable, so equal times keep their query order.
                return l > r ? -1 : l == r ? 0 : 1;
            }
        });
        return photos;
    }

    /**
     * Returns null when no images exist. Otherwise the cover is the newest photo and the name
     * comes from a string resource; no id is set.
     */
    private Album createAllPhotoAlbum() {
        Album album = new Album();

        List<Photo> allPhotoList = getAllPhoto();

        if (allPhotoList.size() == 0)
            return null;

        album.setChildPhotoList(allPhotoList);
        album.setCoverPath(allPhotoList.get(0).getPath());
        album.setPhotoNumber(allPhotoList.size());
        album.setName(mContext.getResources().getText(R.string.str_gallery).toString());

        return album;
    }


}
