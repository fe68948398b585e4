/*
 * Walks the MediaStore image table on a background thread, newest modified first, and folds the
 * rows into albums keyed by folder name. onPostExecute then hands the list to the registered
 * callback on the UI thread. init must run before execute, since the query uses the stored
 * context.
 */
package com.renvenia.onlive.module.mine.selectPicture.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.renvenia.onlive.bean.parseInner.PhotoAlbumInfoObj;
import com.renvenia.onlive.bean.parseInner.PhotoAlbumObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's photos from MediaStore in the background and hands them back grouped into
 * albums (one per folder, newest photo first, so each album's first image is its newest). A task
 * runs once, so getHelper() gives a new one each time.
 */
public class ELPhotoAlbumUtils extends AsyncTask<Boolean, Void, ArrayList<PhotoAlbumObj>> {

    public interface GetAlbumList {
        void getAlbumList(ArrayList<PhotoAlbumObj> albumList);
    }

    private Context mContext;
    private GetAlbumList mGetAlbumList;

    public static ELPhotoAlbumUtils getHelper() {
        return new ELPhotoAlbumUtils();
    }

    public void init(Context context) {
        // The application context is stored, so the task does not keep an activity alive while it
        // runs.
        mContext = context.getApplicationContext();
    }

    public void setGetAlbumList(GetAlbumList getAlbumList) {
        mGetAlbumList = getAlbumList;
    }

    @Override
    protected ArrayList<PhotoAlbumObj> doInBackground(Boolean... params) {
        // The column order here fixes the indexes groupByAlbum reads: 0 is the id, 1 the path, 2
        // the folder name.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        return groupByAlbum(cursor);
    }

    /**
     * Groups rows of (_id, _data, bucket_display_name) by album, keeping their order.
     */
    private static ArrayList<PhotoAlbumObj> groupByAlbum(Cursor cursor) {
        // Insertion order is kept, so albums come out in the order their first, newest photo was
        // seen. Rows Camera a, Screenshots b, Camera c give Camera with a and c, then Screenshots
        // with b.
        Map<String, PhotoAlbumObj> albums = new LinkedHashMap<>();
        // A failed query yields an empty list, not null, so the callback can iterate the result
        // without a null check.
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                PhotoAlbumInfoObj image = new PhotoAlbumInfoObj();
                image.imageId = cursor.getString(0);
                image.imagePath = cursor.getString(1);
                String bucketName = cursor.getString(2);
                // A null folder name is a valid key for this map, so all such photos share one
                // album whose bucketName is null.
                PhotoAlbumObj album = albums.get(bucketName);
                if (album == null) {
                    album = new PhotoAlbumObj();
                    album.bucketName = bucketName;
                    album.imageList = new ArrayList<>();
                    albums.put(bucketName, album);
                }
                album.imageList.add(image);
                album.count++;
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }

    @Override
    protected void onPostExecute(ArrayList<PhotoAlbumObj> albumList) {
        if (mGetAlbumList != null) {
            mGetAlbumList.getAlbumList(albumList);
        }
    }
}
