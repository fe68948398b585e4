/*
 * Runs the question bank's screens against TestServer as a newly registered user. It covers the
 * home page, the filtered test list, test details, taking and submitting a test, favourites, the
 * countdown, and the report card with its analysis. Screens start through MineTests.launch, and
 * next() reads the intent each one fires, so every hop is checked by its extras before the
 * following screen is built from it. Answers given on another device are reproduced by posting
 * straight to the question API with OkHttp under the same token. Results come over the network, so
 * helpers wait with TestServer.idleUntil.
 */
package com.renvenia.onlive.module.testlib.activity;

import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static com.renvenia.onlive.module.mine.MineTests.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageViewersTest;
import com.renvenia.onlive.module.testlib.adapter.TestAdapter;
import com.renvenia.stubserver.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The question bank's home, test list, test info, taking a test, the report card and the analysis. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    /**
     * Holds the token of the user registered for the current test; post() adds it to every direct
     * API call.
     */
    private String token;

    @Before
    public void freshUser() {
        TestServer.start();
        // A fresh phone per test gives each test a user with no answers or favourites, so the
        // tests don't depend on their order. The token is saved under USER_TOKEN before any screen
        // launches.
        token = TestServer.register(TestServer.freshPhone(), "secret1").token;
        LKSPUtil.getInstance().put("USER_TOKEN", token);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(View root, String text) {
        // Finds the view by its visible text. If the text is absent, the assertion message names
        // it.
        TextView view = TestServer.find(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    /** The test screen of this test, with its first question shown. */
    private static QuestionInfoActivity openQuestions(Intent intent) {
        QuestionInfoActivity questions = launch(QuestionInfoActivity.class, intent);
        // The first question's title is filled in once the questions have loaded, so a non-empty
        // title marks the screen as ready.
        TestServer.idleUntil(() -> text(questions, R.id.tv_topicTitle).length() > 0);
        return questions;
    }

    private static Intent questionsOf(String testId, String name) {
        return new Intent().putExtra("INTENT_ID", testId).putExtra("TITLE_NAME", name);
    }

    /** Chooses these options (by their letter) of the question shown, then goes to the next one. */
    private static void choose(QuestionInfoActivity questions, String... makes) {
        for (String make : makes) {
            // Each letter is clicked as the view showing that text among the options.
            click(questions.findViewById(R.id.ll_optionRoot), make);
        }
        // The next control is hidden on the last question, so there choose only selects.
        if (questions.findViewById(R.id.v_xyt).getVisibility() == View.VISIBLE) {
            questions.findViewById(R.id.v_xyt).performClick();
        }
    }

    /** Answers the dialog that shows this text with OK or cancel. */
    private static void answerDialog(String text, boolean ok) {
        // The latest dialog must show the expected text. A stale dialog therefore fails here
        // instead of being clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(TestServer.find(dialog.getWindow().getDecorView(), text));
        dialog.findViewById(ok ? R.id.tv_ok : R.id.tv_cancel).performClick();
    }

    private static void submit(QuestionInfoActivity questions) {
        questions.findViewById(R.id.tv_commitDA).performClick();
        // Confirms submitting, then waits until the test screen finishes before the caller reads
        // its next intent.
        answerDialog("确认提交答案吗?", true);
        TestServer.idleUntil(questions::isFinishing);
    }

    private static ReportCardActivity openReportCard(Intent intent) {
        ReportCardActivity card = launch(ReportCardActivity.class, intent);
        // A non-empty score means the report has loaded.
        TestServer.idleUntil(() -> text(card, R.id.tv_score).length() > 0);
        return card;
    }

    /** The background resource of each result cell, as the report card shows them. */
    private static int[] cells(ReportCardActivity card) {
        AdapterView<?> grid = card.findViewById(R.id.gv_anwer);
        int[] backgrounds = new int[grid.getAdapter().getCount()];
        for (int i = 0; i < backgrounds.length; i++) {
            // Each cell is built afresh with a null convertView. getCreatedFromResId gives its
            // background's drawable resource, which is how right, wrong and unanswered cells are
            // told apart.
            View cell = grid.getAdapter().getView(i, null, (ViewGroup) grid);
            backgrounds[i] = shadowOf(cell.findViewById(R.id.tv_itemAnwer).getBackground()).getCreatedFromResId();
        }
        return backgrounds;
    }

    /** What another phone of this user did before: start the test and submit these answers (the JSON the app sends). */
    private void answeredElsewhere(String testId, String answer) {
        // Repeats what the app sends, in the same order: setStartTime, then answer with an empty
        // start_time and the answers as JSON, e.g. question 201 with option 2012.
        post("setStartTime", new FormBody.Builder().add("category_id", testId));
        post("answer", new FormBody.Builder().add("category_id", testId).add("start_time", "").add("answer", answer));
    }

    private void post(String call, FormBody.Builder form) {
        Request request = new Request.Builder().url("https://service.example/api/question/" + call + "?token=" + token)
                .post(form.build()).build();
        // Try-with-resources closes the response. The body must contain "code":200, and an
        // IOException is rethrown unchecked so the test fails.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":200"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The names of the tests in the list, in order (rows below the screen's edge included). */
    private static String names(RecyclerView list) {
        TestAdapter adapter = (TestAdapter) list.getAdapter();
        StringBuilder names = new StringBuilder();
        // Reads items until getItem returns null, so rows not yet laid out still count. Names are
        // joined by bare commas, e.g. "A,B".
        for (int i = 0; adapter.getItem(i) != null; i++) {
            names.append(i == 0 ? "" : ",").append(adapter.getItem(i).name);
        }
        return names.toString();
    }

    /**
     * Waits for a filter's tests and then for the answer to its load-more row (the next, empty page), so
     * that no answer to this choice is still to come to clear the list of the next one.
     */
    private static void awaitWholeList(RecyclerView list, String expected) {
        // First waits for exactly these names, then scrolls to the last item so the load-more row
        // asks for the next page.
        TestServer.idleUntil(() -> names(list).equals(expected));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Each poll advances the clock 100 ms. The count falls back to the number of names, e.g. 3
        // for "A,B,C", once the load-more row has its empty answer and is removed.
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == expected.split(",").length;
        });
        assertEquals(expected, names(list));
    }

    /** Chooses on one level of the filter and waits, as a user does, until the loading cover is gone: the list takes answers in any order. */
    private static void filter(TestListActivity list, String level, String choice) {
        // Opens the level, picks the choice and confirms with "确定", each found by its text inside
        // the filter view.
        for (String text : new String[] {level, choice, "确定"}) {
            View view = TestServer.find(list.findViewById(R.id.test_view), text);
            assertNotNull(text, view);
            // The text may sit in a child of the clickable view, so the loop climbs to the nearest
            // ancestor that has a click listener.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        // The loading cover closing is the sign that this filter's request has answered.
        TestServer.idleUntil(() -> !list.getLoading().isShowing());
    }

    /**
     * Pulls each list down to reload while the server can't be reached and waits until every spinner
     * has stopped. The layout's own end-of-pull animation does not run here, so the test calls what it
     * ends with: the refreshing state and the screen's listener.
     */
    public static void reloadOffline(SwipeRefreshLayout... layouts) {
        // The server is stopped before pulling, so every reload fails. The finally block restarts
        // it even if the wait fails, so later tests find it running.
        StandInServer.stop();
        try {
            for (SwipeRefreshLayout layout : layouts) {
                pullDown(layout);
            }
            TestServer.idleUntil(() -> Arrays.stream(layouts).noneMatch(SwipeRefreshLayout::isRefreshing));
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void theHomeShowsTheBannerAndHotTestsAndOpensEachByItsState() {
        // Test 2 is answered before the home page loads, so its hot entry must open the report
        // card instead of the test details.
        answeredElsewhere("2", "[{\"question_id\":\"201\",\"option\":[\"2012\"]}]");
        TestLibActivity home = launch(TestLibActivity.class, new Intent());
        RecyclerView hot = home.findViewById(R.id.rc_test);
        TestServer.idleUntil(() -> hot.getChildCount() == 2 && home.findViewById(R.id.image_banner).getVisibility() == View.VISIBLE);
        assertNotNull(TestServer.find(hot, "初一数学 第一单元测试"));
        assertNotNull(TestServer.find(hot, "10分钟"));
        assertNotNull(TestServer.find(hot.getChildAt(1), "初一英语 每日一练"));
        // Each of the three icons must end up showing a Glide picture, checked the same way as the
        // image viewers.
        for (int icon : new int[] {R.id.iv_unit_test, R.id.iv_day_test, R.id.iv_mock_test}) { // the pictures question/getBannerList names
            TestServer.idleUntil(() -> ImageViewersTest.loaded(home.findViewById(icon)));
        }

        hot.getChildAt(0).performClick();
        // Test 1 is not yet answered, so its entry opens its details.
        assertEquals("1", next(home, TestInfoActivity.class).getStringExtra("INTENT_ID"));
        hot.getChildAt(1).performClick();
        Intent finished = next(home, ReportCardActivity.class);
        assertEquals("2", finished.getStringExtra("INTENT_ID"));
        // The report card for test 2 is opened without a title name.
        assertNull(finished.getStringExtra("TITLE_NAME"));

        // Once test 1 is answered too, even with an empty answer list, a fresh home page opens its
        // report card, this time with the title name.
        answeredElsewhere("1", "[]");
        TestLibActivity again = launch(TestLibActivity.class, new Intent());
        RecyclerView hotAgain = again.findViewById(R.id.rc_test);
        TestServer.idleUntil(() -> hotAgain.getChildCount() == 2);
        hotAgain.getChildAt(0).performClick();
        Intent repeatable = next(again, ReportCardActivity.class);
        assertEquals("1", repeatable.getStringExtra("INTENT_ID"));
        assertEquals("初一数学 第一单元测试", repeatable.getStringExtra("TITLE_NAME"));

        // These clicks go back to the first home page, which is still alive. The all entry sends
        // no type, and the unit, daily and mock icons send 1, 2 and 3.
        int[] icons = {R.id.ll_all_test, R.id.iv_unit_test, R.id.iv_day_test, R.id.iv_mock_test};
        String[] types = {null, "1", "2", "3"};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            assertEquals(types[i], next(home, TestListActivity.class).getStringExtra("INTENT_TYPE"));
        }
    }

    @Test
    public void theTestListIsFilteredByTypeStageGradeAndSubjectAndAFailedReloadStopsSpinning() {
        TestListActivity all = launch(TestListActivity.class, new Intent());
        RecyclerView list = all.findViewById(R.id.rv_data);
        // The selected all entry shows that the filter's stages have arrived. The list then holds
        // the four tests unfiltered.
        TestServer.idleUntil(() -> all.findViewById(R.id.tv_selectAll).isSelected() // the filter's stages have come
                && names(list).equals("初一数学 第一单元测试,初一英语 每日一练,初二物理 模拟考试,三年级语文 课后练习"));
        // The four tests sit at positions 0 to 3, so position 4 is the load-more row.
        list.scrollToPosition(4); // to the end: the load-more row asks for the second page, which is empty
        // The count returns to 4 once the empty second page has answered and the row is gone.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("初一数学 第一单元测试,初一英语 每日一练,初二物理 模拟考试,三年级语文 课后练习", names(list));
        // Each filter narrows the one before: the stage leaves three tests, the grade two and the
        // subject one. awaitWholeList after the first two makes sure a late answer cannot clear
        // the next list.
        filter(all, "学段", "初中");
        awaitWholeList(list, "初一数学 第一单元测试,初一英语 每日一练,初二物理 模拟考试");
        filter(all, "年级", "初一");
        awaitWholeList(list, "初一数学 第一单元测试,初一英语 每日一练");
        filter(all, "科目", "英语");
        TestServer.idleUntil(() -> names(list).equals("初一英语 每日一练"));
        // No load-more wait follows the last filter. The extra 100 ms lets queued main-thread work
        // run before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(0).performClick();
        assertEquals("2", next(all, TestInfoActivity.class).getStringExtra("INTENT_ID"));

        // Started with type 2, the list shows only the daily test before any filter.
        TestListActivity daily = launch(TestListActivity.class, new Intent().putExtra("INTENT_TYPE", "2"));
        RecyclerView dailyList = daily.findViewById(R.id.rv_data);
        TestServer.idleUntil(() -> daily.findViewById(R.id.tv_selectAll).isSelected() && names(dailyList).equals("初一英语 每日一练"));
        filter(daily, "学段", "小学");
        // This stage holds no daily test, so the list ends empty. A failed reload must still stop
        // its spinner.
        TestServer.idleUntil(() -> names(dailyList).isEmpty());
        reloadOffline(daily.findViewById(R.id.sw_layout));
    }

    @Test
    public void theTestInfoShowsTheTestAndStartsItWithItsTimeLimit() {
        TestInfoActivity info = launch(TestInfoActivity.class, new Intent().putExtra("INTENT_ID", "1"));
        TestServer.idleUntil(() -> text(info, R.id.tv_testTitle).length() > 0);
        assertEquals("初一数学 第一单元测试", text(info, R.id.tv_testTitle));
        assertEquals("30", text(info, R.id.tv_score));
        // The limit is shown in minutes. Below, "10分钟" is passed on as INTENT_TIME 600, that is 10
        // × 60 seconds.
        assertEquals("10分钟", text(info, R.id.tv_time));
        assertEquals("单元测试", text(info, R.id.tv_type));
        assertEquals("有", text(info, R.id.tv_answer));
        assertEquals("一元一次方程、质数与勾股定理，共三题。", text(info, R.id.tv_introduce));

        info.findViewById(R.id.tv_start).performClick();
        Intent start = next(info, QuestionInfoActivity.class);
        assertEquals("1", start.getStringExtra("INTENT_ID"));
        assertEquals("初一数学 第一单元测试", start.getStringExtra("TITLE_NAME"));
        assertEquals(600, start.getIntExtra("INTENT_TIME", 0));
    }

    @Test
    public void takingATestShowsEachQuestionTheAnswerSheetAndSubmitsOnlyFromTheLastOne() {
        QuestionInfoActivity questions = openQuestions(questionsOf("1", "初一数学 第一单元测试").putExtra("INTENT_TIME", 600));
        assertEquals("方程 3x + 5 = 20 的解是", text(questions, R.id.tv_topicTitle));
        assertNotNull(TestServer.find(questions.findViewById(R.id.el_title), "1/3"));
        assertEquals(View.GONE, questions.findViewById(R.id.tv_commitDA).getVisibility());
        // A second choice on this question replaces the first: B ends selected and A not.
        click(questions.findViewById(R.id.ll_optionRoot), "A");
        click(questions.findViewById(R.id.ll_optionRoot), "B");
        assertFalse(TestServer.find(questions.findViewById(R.id.ll_optionRoot), "A").isSelected());
        assertTrue(TestServer.find(questions.findViewById(R.id.ll_optionRoot), "B").isSelected());
        // With no letters, choose only moves on, keeping B.
        choose(questions);

        assertEquals("下列各数中，哪些是质数?", text(questions, R.id.tv_topicTitle));
        assertEquals(View.GONE, questions.findViewById(R.id.tv_commitDA).getVisibility());
        choose(questions, "A", "C");
        assertEquals("直角三角形的两条直角边分别是 3 和 4，斜边长为", text(questions, R.id.tv_topicTitle));
        // On the last question submit appears and next disappears.
        assertEquals(View.VISIBLE, questions.findViewById(R.id.tv_commitDA).getVisibility());
        assertEquals(View.GONE, questions.findViewById(R.id.v_xyt).getVisibility());
        // Going back shows the earlier A and C still selected and hides submit again.
        questions.findViewById(R.id.v_syt).performClick();
        assertTrue(TestServer.find(questions.findViewById(R.id.ll_optionRoot), "A").isSelected());
        assertTrue(TestServer.find(questions.findViewById(R.id.ll_optionRoot), "C").isSelected());
        assertEquals(View.GONE, questions.findViewById(R.id.tv_commitDA).getVisibility());
        choose(questions);

        // The sheet lists, per question number, the letters chosen, joined without separators. The
        // unanswered third is empty.
        questions.findViewById(R.id.v_dtk).performClick();
        AnswerSheetActivity sheet = launch(AnswerSheetActivity.class, next(questions, AnswerSheetActivity.class));
        AdapterView<?> grid = sheet.findViewById(R.id.gv_anwerSheet);
        String[] chosen = {"B", "AC", ""};
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < chosen.length; i++) {
            View cell = grid.getAdapter().getView(i, null, (ViewGroup) grid);
            assertEquals(String.valueOf(i + 1), ((TextView) cell.findViewById(R.id.tv_position)).getText().toString());
            assertEquals(chosen[i], ((TextView) cell.findViewById(R.id.tv_itemAnwer)).getText().toString());
        }

        questions.findViewById(R.id.tv_commitDA).performClick();
        // Cancelling keeps the test open; submit() then confirms.
        answerDialog("确认提交答案吗?", false);
        assertFalse(questions.isFinishing());
        submit(questions);
        Intent report = next(questions, ReportCardActivity.class);
        assertEquals("1", report.getStringExtra("INTENT_ID"));
        ReportCardActivity card = openReportCard(report);
        // Two right answers give 20 of 30 points, 10 per question. The third cell has the
        // unanswered background.
        assertEquals("20", text(card, R.id.tv_score));
        assertEquals("本次试题总数：3\n本次答题总数：2\n答对2个", text(card, R.id.tv_scoreDes));
        int right = R.drawable.shape_oval_00ff00;
        assertEquals(Arrays.toString(new int[] {right, right, R.drawable.shape_oval_eff2f5}), Arrays.toString(cells(card)));
        // This card was opened from the test screen's intent, and its repeat button must stay
        // hidden.
        assertEquals(View.GONE, card.findViewById(R.id.tv_repeat_answer).getVisibility());
    }

    @Test
    public void aFavouriteIsMarkedAndUnmarkedAndKeptForTheUser() {
        QuestionInfoActivity questions = openQuestions(questionsOf("2", "初一英语 每日一练"));
        choose(questions);
        // The mark only turns on after the server has answered, hence the wait.
        assertFalse(questions.findViewById(R.id.iv_collect).isSelected());
        questions.findViewById(R.id.v_collect).performClick();
        TestServer.idleUntil(() -> questions.findViewById(R.id.iv_collect).isSelected());

        QuestionInfoActivity later = openQuestions(questionsOf("2", "初一英语 每日一练"));
        // A new screen reads the mark as off until choose() runs, then shows the saved favourite.
        assertFalse(later.findViewById(R.id.iv_collect).isSelected());
        choose(later);
        assertTrue(later.findViewById(R.id.iv_collect).isSelected());
        later.findViewById(R.id.v_collect).performClick();
        TestServer.idleUntil(() -> !later.findViewById(R.id.iv_collect).isSelected());

        QuestionInfoActivity third = openQuestions(questionsOf("2", "初一英语 每日一练"));
        choose(third);
        // After unmarking, a third screen keeps the mark off, so both changes were stored.
        assertFalse(third.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void whenTheTimeIsUpTheAnswersAreSubmittedOrTheTestIsLeft() {
        QuestionInfoActivity left = openQuestions(questionsOf("2", "初一英语 每日一练").putExtra("INTENT_TIME", 300));
        // Steps the clock one second at a time, at most 300 steps, until one second is left.
        for (int second = 0; second < 300 && !"00:01".equals(text(left, R.id.tv_time)); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("00:01", text(left, R.id.tv_time));
        // No dialog has appeared while time remains.
        assertNull(ShadowDialog.getLatestDialog());
        // Two more seconds pass zero: the time reads "时间结束" and the time-up dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("时间结束", text(left, R.id.tv_time));
        // Declining leaves the test; the screen finishes and starts nothing.
        answerDialog("答题时间结束,确定提交答案?", false);
        assertTrue(left.isFinishing());
        assertNull(shadowOf(left).getNextStartedActivity());

        QuestionInfoActivity submitted = openQuestions(questionsOf("2", "初一英语 每日一练").putExtra("INTENT_TIME", 300));
        click(submitted.findViewById(R.id.ll_optionRoot), "B");
        // 301 seconds overruns the 300-second limit in one step. Confirming submits the single
        // answer B, which the report scores 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        answerDialog("答题时间结束,确定提交答案?", true);
        TestServer.idleUntil(submitted::isFinishing);
        ReportCardActivity card = openReportCard(next(submitted, ReportCardActivity.class));
        assertEquals("5", text(card, R.id.tv_score));
    }

    @Test
    public void theReportCardScoresRightAndWrongShowsTheAnalysisAndARepeatReplacesTheScore() {
        QuestionInfoActivity questions = openQuestions(questionsOf("1", "初一数学 第一单元测试"));
        // Answering A on every question gets only the third right, giving 10 points and cells
        // wrong, wrong, right.
        choose(questions, "A");
        choose(questions, "A");
        choose(questions, "A");
        submit(questions);
        // The card is opened with both ID and title name, and this time its repeat button must
        // show.
        ReportCardActivity card = openReportCard(new Intent().putExtra("INTENT_ID", "1").putExtra("TITLE_NAME", "初一数学 第一单元测试"));
        assertEquals("10", text(card, R.id.tv_score));
        assertEquals("本次试题总数：3\n本次答题总数：3\n答对1个", text(card, R.id.tv_scoreDes));
        int wrong = R.drawable.shape_oval_ff0033;
        int right = R.drawable.shape_oval_00ff00;
        assertEquals(Arrays.toString(new int[] {wrong, wrong, right}), Arrays.toString(cells(card)));

        card.findViewById(R.id.tv_lookAnwer).performClick();
        LookAnswerActivity analysis = launch(LookAnswerActivity.class, next(card, LookAnswerActivity.class));
        TestServer.idleUntil(() -> text(analysis, R.id.tv_topicTitle).length() > 0);
        // The analysis starts at question 1, showing the correct B with the user's A still
        // selected.
        assertEquals("正确答案：B", text(analysis, R.id.tv_right_make));
        assertEquals("答案解析：\n移项得 3x = 15，两边除以 3 得 x = 5。", text(analysis, R.id.tv_analysis));
        assertEquals("参考答案：\nx = 5", text(analysis, R.id.tv_answer));
        assertTrue(TestServer.find(analysis.findViewById(R.id.ll_optionRoot), "A").isSelected());
        assertFalse(TestServer.find(analysis.findViewById(R.id.ll_optionRoot), "B").isSelected());
        analysis.findViewById(R.id.v_xyt).performClick();
        // The next question's correct answer is A and C.
        assertEquals("正确答案：A,C", text(analysis, R.id.tv_right_make));

        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_repeat_answer).getVisibility());
        card.findViewById(R.id.tv_repeat_answer).performClick();
        Intent repeat = next(card, QuestionInfoActivity.class);
        // A repeat carries no time limit.
        assertFalse(repeat.hasExtra("INTENT_TIME"));
        QuestionInfoActivity again = openQuestions(repeat);
        // 700 seconds is past test 1's 600, yet the latest dialog stays the same, so no time-up
        // dialog appears without a limit.
        Dialog confirmed = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(700));
        assertEquals(confirmed, ShadowDialog.getLatestDialog());
        // B, then A and C, then A are all right, so the repeat's report card shows the full 30.
        choose(again, "B");
        choose(again, "A", "C");
        choose(again, "A");
        submit(again);
        assertEquals("30", text(openReportCard(next(again, ReportCardActivity.class)), R.id.tv_score));
    }
}
