package com.renvenia.onlive.module.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renvenia.onlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J22, video: the recorder screen records until stopped and hands the file back as VIDEO_PATH. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    @Test
    public void recordingIsHandedBackAsVideoPath() {
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        TextView record = activity.findViewById(R.id.tv_record);
        record.performClick();
        assertEquals("停止录制", record.getText().toString());
        record.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        File video = new File(result.getStringExtra("VIDEO_PATH"));
        assertEquals(activity.getExternalFilesDir(""), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
    }
}
