package com.renvenia.onlive.module.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.answer.Inquiry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: asking a question; the pickers go in order, a question needs text, a voice recording must be longer than 1 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Inquiry.RealSleep.class)
public class AddQuestionActivityTest {

    @Test
    public void thePickersGoInOrderAndAQuestionNeedsText() {
        TestServer.start();
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        activity.findViewById(R.id.ll_range).performClick();
        assertEquals("请先选择语言", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_grade).performClick();
        assertEquals("请先选择学段", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.ll_subject).performClick();
        assertEquals("请先选择学段", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入內容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVoiceRecordingOfOneSecondIsNotKept() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        activity.findViewById(R.id.iv_sound).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Inquiry.record(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sound).getVisibility());
    }
}
