/*
 * Writes a small file into the app cache and opens the course screen on it for on-demand,
 * software-decoded playback. A touch on the video view brings up the controller and its
 * full-screen switch. Clicking the switch must start the full-screen player with the same three
 * extras. That player is then built from the recorded intent, and clicking its own switch finishes
 * it.
 */
package com.renvenia.onlive.module.playview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The course player's full-screen switch opens NEVideoPlayerActivity on the same video. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {

    @Test
    public void fullScreenSwitchPlaysTheVideoInItsOwnScreen() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Writes 4096 zero bytes, so the path names an existing, non-empty file.
        File video = new File(app.getCacheDir(), "lesson.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[4096]);
        out.close();
        Intent open = new Intent(app, CurriculumDesActivity.class)
                .putExtra("media_type", "videoondemand")
                .putExtra("decode_type", "software")
                .putExtra("videoPath", video.getPath());
        CurriculumDesActivity course = Robolectric.buildActivity(CurriculumDesActivity.class, open).setup().get();

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the video view is what makes the switch shown. The isShown check
        // right after depends on it.
        course.findViewById(R.id.video_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TextView courseSwitch = course.findViewById(R.id.mediacontroller_fullscreen);
        assertTrue(courseSwitch.isShown());
        courseSwitch.performClick();

        // Robolectric records the start without opening it, so the player is built below from this
        // intent.
        Intent full = shadowOf(course).getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("videoondemand", full.getStringExtra("media_type"));
        assertEquals("software", full.getStringExtra("decode_type"));
        assertEquals(video.getPath(), full.getStringExtra("videoPath"));

        NEVideoPlayerActivity player = Robolectric.buildActivity(NEVideoPlayerActivity.class, full).setup().get();
        final TextView playerSwitch = player.findViewById(R.id.mediacontroller_fullscreen);
        // The player's controller appears asynchronously, so the test waits for the switch instead
        // of asserting at once.
        TestServer.idleUntil(() -> playerSwitch.isShown());
        // By the time the switch shows, the buffering prompt must be gone.
        assertEquals(View.GONE, player.findViewById(R.id.buffering_prompt).getVisibility());
        assertEquals("退出全屏", playerSwitch.getText().toString());
        playerSwitch.performClick();
        assertTrue(player.isFinishing());
    }
}
