package com.renvenia.onlive.module.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.AnswerObj;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.answer.Inquiry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J23: an approved teacher answers a question with a voice recording; an answer needs text; the answer shows on the question's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Inquiry.RealSleep.class)
public class AnswerActivityTest {

    private static AnswerDetailActivity detail(String id) {
        AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class, new Intent().putExtra("INTENT_ID", id)).setup().get();
        TestServer.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_ask_content)).length() > 0);
        return activity;
    }

    @Test
    public void aVoiceAnswerIsSentAndShowsOnTheQuestion() throws Exception {
        TestServer.start();
        UserInfoObj me = TestServer.register(TestServer.freshPhone(), "secret1");
        String id = Inquiry.ask(me.token, "圆的面积公式怎么推导？");
        TestServer.logIn("13800000001", "teacher1"); // 王老师, an approved teacher
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AnswerDetailActivity question = detail(id);
        assertEquals("全部回答(0)", ((TextView) question.findViewById(R.id.tv_answer_num)).getText().toString());
        question.findViewById(R.id.tv_ask).performClick();
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class, shadowOf(question).getNextStartedActivity()).setup().get();
        assertEquals("圆的面积公式怎么推导？", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.tv_answer_commit).performClick();
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_sound).performClick();
        Inquiry.record(2100);
        TestServer.idleUntil(() -> activity.findViewById(R.id.ll_sound).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.et_answer)).setText("把圆切成小扇形拼成近似长方形。");
        activity.findViewById(R.id.tv_answer_commit).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());

        TestServer.idleUntil(() -> ((TextView) question.findViewById(R.id.tv_answer_num)).getText().toString().equals("全部回答(1)"));
        ListView answers = question.findViewById(R.id.lv_data);
        AnswerObj answer = (AnswerObj) answers.getAdapter().getItem(1);
        assertEquals("把圆切成小扇形拼成近似长方形。", answer.content);
        assertTrue(answer.audio.startsWith("/upload/file/"));
        assertEquals(View.VISIBLE, Inquiry.row(answers, answer.id).findViewById(R.id.ll_voice).getVisibility());
    }
}
