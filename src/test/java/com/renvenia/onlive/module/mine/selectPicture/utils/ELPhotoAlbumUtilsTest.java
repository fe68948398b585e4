package com.renvenia.onlive.module.mine.selectPicture.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.renvenia.onlive.bean.parseInner.PhotoAlbumObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ELPhotoAlbumUtilsTest {

    /** The device's media store, holding three photos in two folders, newest first. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"3", "/sdcard/DCIM/Camera/c.jpg", "Camera"});
            cursor.addRow(new Object[]{"2", "/sdcard/Pictures/Screenshots/b.png", "Screenshots"});
            cursor.addRow(new Object[]{"1", "/sdcard/DCIM/Camera/a.jpg", "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photosAreGroupedIntoAlbumsInTheStoresOrder() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        final ArrayList<ArrayList<PhotoAlbumObj>> result = new ArrayList<>();
        ELPhotoAlbumUtils helper = ELPhotoAlbumUtils.getHelper();
        helper.init(RuntimeEnvironment.getApplication());
        helper.setGetAlbumList(new ELPhotoAlbumUtils.GetAlbumList() {
            @Override
            public void getAlbumList(ArrayList<PhotoAlbumObj> albumList) {
                result.add(albumList);
            }
        });
        helper.execute(false);
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ArrayList<PhotoAlbumObj> albums = result.get(0);
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).bucketName);
        assertEquals(2, albums.get(0).count);
        assertEquals("/sdcard/DCIM/Camera/c.jpg", albums.get(0).imageList.get(0).imagePath);
        assertEquals("1", albums.get(0).imageList.get(1).imageId);
        assertEquals("Screenshots", albums.get(1).bucketName);
        assertEquals(1, albums.get(1).imageList.size());
    }
}
