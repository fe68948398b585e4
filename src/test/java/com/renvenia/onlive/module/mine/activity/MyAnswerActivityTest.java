package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.mine.MineTests.fetch;
import static com.renvenia.onlive.module.mine.MineTests.freshUser;
import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.listOf;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static com.renvenia.onlive.module.mine.MineTests.nextPageAfterAFailure;
import static com.renvenia.onlive.module.mine.MineTests.page;
import static com.renvenia.onlive.module.mine.MineTests.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.AnswerObj;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.bean.parseOut.AskAnswerParseObj;
import com.renvenia.onlive.module.answer.activity.AnswerActivity;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My questions and my answers; an answered question's detail, deleting my answer and answering again; paging and refreshing them. */
@RunWith(RobolectricTestRunner.class)
public class MyAnswerActivityTest {

    private static void send(String path, String token, FormBody form) {
        // The token goes in the query string and the form in a POST body, and the response is not
        // checked.
        fetch(new Request.Builder().url("https://app.school.example/api/" + path + "?token=" + token).post(form).build());
    }

    @Test
    public void myQuestionsAndAnswersOpenTheirDetailsAndMyAnswerCanBeDeleted() {
        UserInfoObj user = freshUser();
        send("inquiry/add", user.token, new FormBody.Builder().add("content", "比例尺怎么换算？").add("lan_id", "1")
                .add("one_cid", "1").add("second_cid", "2").add("third_cid", "3").build());
        // Answers question id 1, which the checks below show is a seeded question and not the one
        // just asked, so page 1 lists that question's text with this answer.
        send("inquiry/answer", user.token, new FormBody.Builder().add("id", "1").add("content", "先把分母通成一样的。").build());
        MyAnswerActivity mine = launch(MyAnswerActivity.class, new Intent());
        ViewPager pager = mine.findViewById(R.id.view_pager);

        ListView asked = listOf(page(pager, 0), R.id.lv_ask, 1);
        assertNotNull(TestServer.find(asked, "比例尺怎么换算？"));
        asked.performItemClick(asked.getChildAt(0), 0, 0);
        Intent question = next(mine, AnswerDetailActivity.class);
        // A question opened from my own list gets IS_ME_JUMP set.
        assertTrue(question.getBooleanExtra("IS_ME_JUMP", false));

        ListView answered = listOf(page(pager, 1), R.id.lv_answer, 1);
        assertNotNull(TestServer.find(answered, "分数的加减法为什么要先通分？"));
        assertNotNull(TestServer.find(answered, "先把分母通成一样的。"));
        answered.performItemClick(answered.getChildAt(0), 0, 0);
        MyAnswerDetailActivity detail = launch(MyAnswerDetailActivity.class, next(mine, MyAnswerDetailActivity.class));
        ListView answers = detail.findViewById(R.id.lv_data);
        TestServer.idleUntil(() -> TestServer.find(answers, "先把分母通成一样的。") != null
                && TestServer.find(answers, "分数的加减法为什么要先通分？") != null);

        // The row is the parent of the text view holding my answer, and its tv_delete must be
        // visible.
        View mineRow = (View) TestServer.find(answers, "先把分母通成一样的。").getParent();
        assertTrue(mineRow.findViewById(R.id.tv_delete).isShown());
        mineRow.findViewById(R.id.tv_delete).performClick();
        // Delete asks through a dialog, and its tv_ok confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(TestServer.find(confirm.getWindow().getDecorView(), "确认删除该条问答?"));
        confirm.getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        TestServer.idleUntil(() -> TestServer.find(answers, "先把分母通成一样的。") == null);
        // The row vanishing is local; polling the server's type 2 list until its data is empty
        // confirms the deletion there too.
        TestServer.idleUntil(() -> fetch(new Request.Builder().url("https://app.school.example/api/inquiry/lists?token=" + user.token)
                .post(new FormBody.Builder().add("type", "2").build()).build()).contains("\"data\":[]"));

        detail.findViewById(R.id.tv_ask).performClick();
        // Answering again from the detail passes the question as INTENT_OBJ, whose id is the
        // seeded 1.
        assertEquals("1", ((AskAnswerObj) next(detail, AnswerActivity.class).getSerializableExtra("INTENT_OBJ")).id);
    }

    /** Asks a question as this user on the server and answers its id. */
    private static String ask(UserInfoObj user, String content) {
        send("inquiry/add", user.token, new FormBody.Builder().add("content", content).add("lan_id", "1")
                .add("one_cid", "1").add("second_cid", "2").add("third_cid", "3").build());
        // The type 1 list is expected to put the question just added first, so get(0) gives its
        // id.
        return new Gson().fromJson(fetch(new Request.Builder().url("https://app.school.example/api/inquiry/lists?token=" + user.token)
                .post(new FormBody.Builder().add("type", "1").build()).build()), AskAnswerParseObj.class).data.get(0).id;
    }

    @Test
    public void aDeletedVoiceAnswerLeavesNoVoiceOnTheNextRowAndANewAnswerReloadsTheAnswers() {
        UserInfoObj user = freshUser();
        String id = ask(user, "怎样背单词？");
        send("inquiry/answer", user.token, new FormBody.Builder().add("id", id).add("content", "每天读一遍。").build());
        // The second answer carries an audio path, so its row has a voice part.
        send("inquiry/answer", user.token, new FormBody.Builder().add("id", id).add("content", "听我读。")
                .add("audio", "/inquiries/voice2.amr").build());
        MyAnswerDetailActivity detail = launch(MyAnswerDetailActivity.class, new Intent().putExtra("INTENT_ID", id));
        ListView answers = detail.findViewById(R.id.lv_data);
        TestServer.idleUntil(() -> TestServer.find(answers, "听我读。") != null); // the newest first
        ((View) TestServer.find(answers, "听我读。").getParent()).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        TestServer.idleUntil(() -> TestServer.find(answers, "听我读。") == null);
        // The text-only answer's row must not show ll_voice, even though the removed voice answer
        // was listed just before it.
        assertFalse(((View) TestServer.find(answers, "每天读一遍。").getParent()).findViewById(R.id.ll_voice).isShown());

        detail.findViewById(R.id.tv_ask).performClick();
        AnswerActivity answer = launch(AnswerActivity.class, next(detail, AnswerActivity.class));
        ((EditText) answer.findViewById(R.id.et_answer)).setText("再补充一句。");
        answer.findViewById(R.id.tv_answer_commit).performClick();
        // The new answer must appear in the detail that stayed open behind the answer screen.
        TestServer.idleUntil(() -> TestServer.find(answers, "再补充一句。") != null);
        assertEquals(3, answers.getAdapter().getCount()); // the question and both answers, each once
    }

    @Test
    public void aFailedNextPageOfMyQuestionsOrAnswersIsAskedForAgain() {
        UserInfoObj user = freshUser();
        List<String> ids = new ArrayList<>();
        // 21 questions, each with one answer, plus 21 more answers on the first question. That
        // gives 21 asked rows and 21 answered rows, one more than the 20 that show at first, and
        // 22 answers on question one.
        for (int i = 1; i <= 21; i++) {
            ids.add(ask(user, "第" + i + "问"));
            send("inquiry/answer", user.token, new FormBody.Builder().add("id", ids.get(i - 1)).add("content", "答" + i).build());
            send("inquiry/answer", user.token, new FormBody.Builder().add("id", ids.get(0)).add("content", "再答" + i).build());
        }
        // The finally block deletes every question even when an assertion fails.
        try {
            MyAnswerActivity mine = launch(MyAnswerActivity.class, new Intent());
            ViewPager pager = mine.findViewById(R.id.view_pager);
            ListView asked = listOf(page(pager, 0), R.id.lv_ask, 20);
            nextPageAfterAFailure(asked, 21);
            // Index 20, the 21st row, holds 第1问, the oldest question, since the newest come first.
            assertEquals("第1问", ((AskAnswerObj) asked.getAdapter().getItem(20)).content);
            nextPageAfterAFailure(listOf(page(pager, 1), R.id.lv_answer, 20), 21);
            MyAnswerDetailActivity detail = launch(MyAnswerDetailActivity.class, new Intent().putExtra("INTENT_ID", ids.get(0)));
            nextPageAfterAFailure(listOf(detail.getWindow().getDecorView(), R.id.lv_data, 21), 23); // the question and its 22 answers
        } finally {
            for (String id : ids) { // the Q&A feed's first page (AnswerFragmentTest) is the seed's again
                send("inquiry/del", user.token, new FormBody.Builder().add("id", id).build());
            }
        }
    }

    @Test
    public void aRefreshAfterMyOnlyQuestionAndAnswerAreDeletedShowsNone() {
        UserInfoObj user = freshUser();
        String id = ask(user, "今天学什么？");
        send("inquiry/answer", user.token, new FormBody.Builder().add("id", id).add("content", "学分数。").build());
        MyAnswerActivity mine = launch(MyAnswerActivity.class, new Intent());
        ViewPager pager = mine.findViewById(R.id.view_pager);
        View askedPage = page(pager, 0);
        ListView asked = listOf(askedPage, R.id.lv_ask, 1);
        View answeredPage = page(pager, 1);
        ListView answered = listOf(answeredPage, R.id.lv_answer, 1);
        MyAnswerDetailActivity detail = launch(MyAnswerDetailActivity.class, new Intent().putExtra("INTENT_ID", id));
        ListView answers = listOf(detail.getWindow().getDecorView(), R.id.lv_data, 2); // the question and the answer

        // The answer is deleted on the server while the screens stay open; item 1 of the detail
        // list is the answer that follows the question row.
        send("inquiry/delAnswer", user.token, new FormBody.Builder().add("id", ((AnswerObj) answers.getAdapter().getItem(1)).id).build());
        pullDown(answers);
        pullDown(answered);
        // Each pull starts a reload, and waiting until both spinners stop means both reloads have
        // finished before the rows are counted.
        TestServer.idleUntil(() -> !((SwipeRefreshLayout) answers.getParent()).isRefreshing()
                && !((SwipeRefreshLayout) answered.getParent()).isRefreshing());
        // Only the question row is left in the detail, while the answered page is empty and shows
        // iv_no_data.
        assertEquals(1, answers.getAdapter().getCount());
        assertEquals(0, answered.getAdapter().getCount());
        assertEquals(View.VISIBLE, answeredPage.findViewById(R.id.iv_no_data).getVisibility());

        // Deleting the question then empties the asked page in the same way.
        send("inquiry/del", user.token, new FormBody.Builder().add("id", id).build());
        pullDown(asked);
        TestServer.idleUntil(() -> !((SwipeRefreshLayout) asked.getParent()).isRefreshing());
        assertEquals(0, asked.getAdapter().getCount());
        assertEquals(View.VISIBLE, askedPage.findViewById(R.id.iv_no_data).getVisibility());
    }
}
