/*
 * Drives the answer flow against TestServer, from asking a question to seeing the answer on that
 * question's detail. answerScreen registers a fresh asker, asks a question and logs in as the
 * teacher account. It then grants the audio, camera and storage permissions and follows the
 * detail's ask tap into AnswerActivity. The detail activity is kept in the question field, so send
 * can check the answer count and the first answer once the screen has finished. Each test must
 * call answerScreen before send, because send reads that field.
 */
package com.renvenia.onlive.module.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.AnswerObj;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.answer.Inquiry;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An approved teacher answers with a voice recording or a photo; an answer needs text; a cancelled camera adds no photo; the answer shows on the question's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Inquiry.RealSleep.class)
public class AnswerActivityTest {

    /**
     * Set by answerScreen and read by send and the tests; each test replaces it, so it always
     * refers to the current test's question.
     */
    private AnswerDetailActivity question;

    /** A fresh user asks; the approved teacher 王老师 opens the question and taps "我来回答". */
    private AnswerActivity answerScreen(String content) {
        TestServer.start();
        UserInfoObj asker = TestServer.register(TestServer.freshPhone(), "secret1");
        // The id returned here is the one the detail screen is opened with through INTENT_ID.
        String id = Inquiry.ask(asker.token, content);
        // Logging in after asking makes the detail act for the teacher account, not for the asker.
        TestServer.logIn("13800000001", "teacher1");
        // Granted before any activity is built, so the voice and camera buttons are not stopped by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        question = Robolectric.buildActivity(AnswerDetailActivity.class, new Intent().putExtra("INTENT_ID", id)).setup().get();
        // The detail loads asynchronously, so the answer count is only read after the question
        // text has arrived.
        TestServer.idleUntil(() -> ((TextView) question.findViewById(R.id.tv_ask_content)).length() > 0);
        // A new question starts with no answers, which lets send expect exactly "全部回答(1)" later.
        assertEquals("全部回答(0)", ((TextView) question.findViewById(R.id.tv_answer_num)).getText().toString());
        question.findViewById(R.id.tv_ask).performClick();
        // The tap only records a started intent and Robolectric does not launch it, so the answer
        // screen is built from that intent by hand.
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class, shadowOf(question).getNextStartedActivity()).setup().get();
        assertEquals(content, ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        return activity;
    }

    /** Sends the answer with this text and returns it as the question's detail then shows it, with its count risen. */
    private AnswerObj send(AnswerActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_answer)).setText(text);
        activity.findViewById(R.id.tv_answer_commit).performClick();
        // The screen finishes after a successful send, and the success toast is only read after
        // that.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        // The detail refreshes on its own; the label moving from (0) to (1) shows that the new
        // answer has been loaded.
        TestServer.idleUntil(() -> ((TextView) question.findViewById(R.id.tv_answer_num)).getText().toString().equals("全部回答(1)"));
        // Position 0 holds the question header, so with one answer item 1 is the answer just sent.
        AnswerObj answer = (AnswerObj) ((ListView) question.findViewById(R.id.lv_data)).getAdapter().getItem(1);
        assertEquals(text, answer.content);
        return answer;
    }

    @Test
    public void aVoiceAnswerIsSentAndShowsOnTheQuestion() throws Exception {
        AnswerActivity activity = answerScreen("圆的面积公式怎么推导？");
        // Committing while the text field is still empty is refused, before any voice has been
        // recorded.
        activity.findViewById(R.id.tv_answer_commit).performClick();
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_sound).performClick();
        Inquiry.record(2100);
        // The test waits for the sound panel, so the answer sent next carries the recording and
        // the audio check below can pass.
        TestServer.idleUntil(() -> activity.findViewById(R.id.ll_sound).getVisibility() == View.VISIBLE);
        AnswerObj answer = send(activity, "把圆切成小扇形拼成近似长方形。");
        // The answer holds the server's upload path for the recording, not a local file.
        assertTrue(answer.audio.startsWith("/upload/file/"));
        ListView answers = question.findViewById(R.id.lv_data);
        // Inquiry.row finds the answer's row by id in the detail list; that row shows its voice
        // view because the answer has audio.
        assertEquals(View.VISIBLE, Inquiry.row(answers, answer.id).findViewById(R.id.ll_voice).getVisibility());
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedWithTheAnswer() throws Exception {
        AnswerActivity activity = answerScreen("三角形的高怎么画？");
        activity.findViewById(R.id.iv_add_answer).performClick();
        Inquiry.choose("拍照");
        // The first camera round is cancelled with no result data, so the preview must stay
        // hidden.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_answer_show).getVisibility()); // cancelled: no photo
        activity.findViewById(R.id.iv_add_answer).performClick();
        Inquiry.choose("拍照");
        // The camera intent's EXTRA_OUTPUT Uri names the file the screen will read. Copying a png
        // there plays the camera's part before RESULT_OK is delivered, and REPLACE_EXISTING lets
        // the copy overwrite any file already at that path.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("stubs/server/files/inquiries/q3.png"), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_answer_show).getVisibility());

        AnswerObj answer = send(activity, "从顶点向对边作垂线。");
        // The photo is uploaded on its own, and pic holds its server path.
        assertTrue(answer.pic.get(0).startsWith("/upload/picture/"));
        ListView answers = question.findViewById(R.id.lv_data);
        assertEquals(View.VISIBLE, Inquiry.row(answers, answer.id).findViewById(R.id.iv_answer_img).getVisibility());
    }
}
