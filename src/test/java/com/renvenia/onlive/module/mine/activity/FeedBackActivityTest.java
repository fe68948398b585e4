/*
 * A logged-in user commits empty feedback and must get a toast with the screen still open. Then
 * the user commits text and waits for the screen to close on the server's answer before the thanks
 * toast is checked.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.mine.MineTests.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback is sent with feedback/add and the screen closes; an empty one is asked for. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        TestServer.logIn("13800000002", "student1");
        FeedBackActivity feedback = launch(FeedBackActivity.class, new Intent());
        feedback.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式。");
        feedback.findViewById(R.id.tv_commit).performClick();
        // Sending goes over the network, so closing is polled rather than checked right after the
        // click.
        TestServer.idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
