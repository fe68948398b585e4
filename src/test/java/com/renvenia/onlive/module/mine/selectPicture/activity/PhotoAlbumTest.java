/*
 * Serves three fixed rows through a ContentProvider registered under the MediaStore authority. The
 * album screen must group those rows into folders, with counts and image lists, and render each
 * folder row. The screen loads in the background, so the test idles the main looper in a bounded
 * loop until the adapter fills. PhotoAlbumInfoTest reuses Media for the same photos.
 */
package com.renvenia.onlive.module.mine.selectPicture.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.PhotoAlbumObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
/** The album picker lists the device's photos grouped by folder (ELPhotoAlbumUtils). */
public class PhotoAlbumTest {

    /** The device's media store, holding three photos in two folders, newest first. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as started; it keeps no state.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow whatever projection the caller passes, and each row supplies three
            // values in order: an id, a file path and a folder name. MatrixCursor.addRow throws
            // IllegalArgumentException if the projection has another length. Selection, arguments
            // and sort order are ignored, so every query returns these same rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"3", "/sdcard/DCIM/Camera/c.jpg", "Camera"});
            cursor.addRow(new Object[]{"2", "/sdcard/Pictures/Screenshots/b.png", "Screenshots"});
            cursor.addRow(new Object[]{"1", "/sdcard/DCIM/Camera/a.jpg", "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The rest of the provider does nothing: no MIME type, and nothing is inserted,
            // deleted or updated.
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
    public void albumsAreTheStoresPhotosGroupedByFolder() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_photoAlbum);
        // Runs at most 500 rounds of idling plus a 10 ms sleep, about five seconds, which gives
        // the background load time to post its result. The loop stops as soon as one folder
        // appears.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Camera is expected first, being the folder of the first row. It holds two photos in
        // cursor order: c.jpg (id 3) before a.jpg (id 1).
        assertEquals(2, list.getAdapter().getCount());
        PhotoAlbumObj camera = (PhotoAlbumObj) list.getAdapter().getItem(0);
        assertEquals("Camera", camera.bucketName);
        assertEquals(2, camera.count);
        assertEquals("/sdcard/DCIM/Camera/c.jpg", camera.imageList.get(0).imagePath);
        assertEquals("1", camera.imageList.get(1).imageId);
        PhotoAlbumObj screenshots = (PhotoAlbumObj) list.getAdapter().getItem(1);
        assertEquals("Screenshots", screenshots.bucketName);
        assertEquals(1, screenshots.imageList.size());

        // A null convertView makes the adapter build a fresh row. The folder's count is rendered
        // as the text "2".
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.tv_photoAlbumName)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_photoAlbumNum)).getText().toString());
    }
}
