/*
 * Registers PhotoAlbumTest's media provider and opens the album list with a limit of three photos,
 * two of them already chosen. It then opens the first folder from the intent the list started and
 * picks photos until the limit refuses one. The folder's result is handed back to the album list
 * by hand, and the list must finish with the earlier paths followed by the new pick.
 */
package com.renvenia.onlive.module.mine.selectPicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** In a folder, photos are chosen up to the asker's limit ("数量已达上限"); the chosen paths go back through the album screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumInfoTest {

    @Test
    public void photosAreChosenUpToTheLimitAndHandedBack() {
        // The provider must be in place before the album screen is built, because the screen reads
        // the store from it.
        Robolectric.setupContentProvider(PhotoAlbumTest.Media.class, MediaStore.AUTHORITY);
        Intent ask = new Intent().putExtra("PHOTO_TOTAL_NUM", 3) // as AddQuestionActivity asks, with two photos already chosen
                .putExtra("CURRENT_PHOTO_LIST", new ArrayList<>(List.of("/sdcard/Pictures/Screenshots/b.png", "/sdcard/Download/d.jpg")));
        PhotoAlbumActivity albums = Robolectric.buildActivity(PhotoAlbumActivity.class, ask).setup().get();
        ListView folders = albums.findViewById(R.id.lv_photoAlbum);
        // Folders arrive asynchronously, so the test waits until at least one is listed.
        TestServer.idleUntil(() -> folders.getAdapter().getCount() > 0);
        folders.performItemClick(null, 0, 0); // Camera: c.jpg, a.jpg
        // Robolectric records the start without launching it, so the folder screen is built from
        // the recorded intent.
        Intent open = shadowOf(albums).getNextStartedActivity();
        PhotoAlbumInfoActivity folder = Robolectric.buildActivity(PhotoAlbumInfoActivity.class, open).setup().get();
        GridView grid = folder.findViewById(R.id.gv_photoAlbum);
        TextView commit = folder.findViewById(R.id.tv_commit);
        // Two of three slots are already taken by the paths passed in.
        assertEquals("(2/3)确定", commit.getText().toString());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_option).performClick();
        assertEquals("(3/3)确定", commit.getText().toString());
        // Picking past the limit of 3 is refused with a toast, and the count stays at 3.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_option).performClick();
        assertEquals("数量已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("(3/3)确定", commit.getText().toString());

        commit.performClick();
        assertTrue(folder.isFinishing());
        // Delivers the folder's result code and intent to the album screen as if it had returned.
        // The album screen then finishes with the two earlier paths first and c.jpg last.
        shadowOf(albums).receiveResult(open, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        assertTrue(albums.isFinishing());
        assertEquals(List.of("/sdcard/Pictures/Screenshots/b.png", "/sdcard/Download/d.jpg", "/sdcard/DCIM/Camera/c.jpg"),
                shadowOf(albums).getResultIntent().getStringArrayListExtra("SELECTED_IMAGE_PATH"));
    }
}
