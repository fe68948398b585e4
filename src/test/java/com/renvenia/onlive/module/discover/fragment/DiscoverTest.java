package com.renvenia.onlive.module.discover.fragment;

import static com.renvenia.onlive.module.home.fragment.HomeFragmentTest.assertCourse;
import static com.renvenia.onlive.module.testlib.activity.QuestionBankTest.reloadOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.discover.activity.WeiKeDetailActivity;
import com.renvenia.onlive.module.discover.adapter.WeiKeAdapter;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.onlive.module.mine.MineTests;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.activity.TextDetailActivity;

import java.time.Duration;

import cn.jzvd.JZVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's 发现 tab: the news feeds, the featured articles and the micro-lectures. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private ELMainActivity main;

    @Before
    public void logIn() {
        TestServer.logIn("13800000002", "student1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the home tab then asks for nothing
    }

    /** Opens the 发现 tab and its page (0 鸿雁头条, 1 今日关注, 2 精品文章, 3 微课天地); returns that page's view. */
    private View openPage(int page) {
        main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.v_fth)).setCurrentTab(3);
        idle();
        ViewPager pager = main.findViewById(R.id.view_pager_discover);
        pager.setCurrentItem(page);
        idle();
        shadowOf(main).clearNextStartedActivities(); // the login opened the main screen
        return ((DiscoverFragment.MyAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** Runs the main looper and a few frames, so lists lay out their rows. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the text where the user would: on it, or on the row around it that takes the click. */
    private static void click(View root, String text) {
        View view = TestServer.find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The titles of the lectures in the grid, in order (the rows below the screen's edge included). */
    private static String titles(RecyclerView grid) {
        WeiKeAdapter adapter = (WeiKeAdapter) grid.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            titles.append(i == 0 ? "" : ",").append(adapter.getItem(i).wk_title);
        }
        return titles.toString();
    }

    /**
     * Waits until the grid holds a filter's lectures and its load-more row, on screen below so short a
     * list, has had its (empty) answer: no answer to this choice is then still to come to clear the
     * list of the next one (the fragment takes answers in any order).
     */
    private static void awaitLectures(RecyclerView grid, String expected) {
        TestServer.idleUntil(() -> {
            idle();
            return titles(grid).equals(expected) && grid.getAdapter().getItemCount() == (expected.isEmpty() ? 0 : expected.split(",").length);
        });
    }

    /** Opens the 微课天地 page and waits for the filter's stages (全部 is then chosen) and the whole list with its load-more answer. */
    private View openLectures() {
        View page = openPage(3);
        RecyclerView grid = page.findViewById(R.id.rv_data);
        View all = page.findViewById(R.id.tv_selectAll);
        String whole = "物质的量,光的反射,有理数的加法,两位数乘一位数,古诗朗读：静夜思";
        TestServer.idleUntil(() -> all.isSelected() && titles(grid).equals(whole));
        assertNotNull(TestServer.find(grid, "物质的量"));
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1); // its load-more row, below the screen's edge, asks for the (empty) next page
        awaitLectures(grid, whole);
        return page;
    }

    /** Chooses on one level of the filter and waits, as a user does, until the loading cover is gone. */
    private void choose(View page, String level, String choice) {
        click(page, level);
        click(page, choice);
        click(page, "确定");
        TestServer.idleUntil(() -> !main.getLoading().isShowing());
    }

    @Test
    public void theFilterListsTheMatchingLecturesAndOneOpensAndPlays() {
        View page = openLectures();
        RecyclerView grid = page.findViewById(R.id.rv_data);
        choose(page, "学段", "小学");
        awaitLectures(grid, "两位数乘一位数,古诗朗读：静夜思");
        choose(page, "年级", "三年级");
        awaitLectures(grid, "两位数乘一位数,古诗朗读：静夜思");
        choose(page, "科目", "数学");
        awaitLectures(grid, "两位数乘一位数");

        idle();
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WeiKeDetailActivity.class.getName(), opened.getComponent().getClassName());
        WeiKeDetailActivity detail = Robolectric.buildActivity(WeiKeDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.tv_title_weike);
        TestServer.idleUntil(() -> "两位数乘一位数".contentEquals(title.getText()));
        assertEquals("口算与竖式，一步一步来。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        JZVideoPlayerStandard player = detail.findViewById(R.id.video_player);
        assertEquals("https://app.school.example/discover/lecture.mp4", player.getCurrentUrl());
    }

    @Test
    public void aFilterThatMatchesNothingEmptiesTheGridAndALevelNeedsTheOneAbove() {
        View page = openLectures();
        RecyclerView grid = page.findViewById(R.id.rv_data);
        click(page, "年级");
        assertEquals("请选择学段", ShadowToast.getTextOfLatestToast());
        choose(page, "学段", "小学");
        awaitLectures(grid, "两位数乘一位数,古诗朗读：静夜思");
        choose(page, "年级", "六年级"); // no lectures
        awaitLectures(grid, "");
        idle();
        assertEquals(0, grid.getChildCount());

        click(page, "全部");
        TestServer.idleUntil(() -> titles(grid).startsWith("物质的量,光的反射"));
    }

    /** The feed or article rows that the list holds (the load-more footer aside). */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    /** Row {@code position} drawn in the view of row {@code shown}, as the list reuses a row scrolled away. */
    private static View reused(ListView list, int shown, int position) {
        return list.getAdapter().getView(position, list.getAdapter().getView(shown, null, list), list);
    }

    /** Clicks row {@code position} and returns the screen it opened (null for none). */
    private Intent open(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private static WebView readerOf(Intent opened) {
        assertEquals(TextDetailActivity.class.getName(), opened.getComponent().getClassName());
        TextDetailActivity reader = Robolectric.buildActivity(TextDetailActivity.class, opened).setup().get();
        return reader.findViewById(R.id.web_view);
    }

    @Test
    public void theHeadlinesShowTheirRowsAndReadingOneCountsItsHitAndReloads() {
        ListView list = openPage(0).findViewById(R.id.lv_focus);
        TestServer.idleUntil(() -> rows(list) == 5);
        idle();
        assertNotNull(TestServer.find(list, "期末复习计划怎么定"));
        assertNotNull(TestServer.find(list, "58次点击"));
        assertNotNull(TestServer.find(list, "分数的加减法为什么要先通分？"));
        assertEquals(View.GONE, reused(list, 1, 4).findViewById(R.id.tv_summary).getVisibility()); // no summary, not the question's
        JZVideoPlayerStandard video = list.getAdapter().getView(2, null, list).findViewById(R.id.video_player); // question 22's video
        assertEquals("https://app.school.example/inquiries/video1.mp4", video.getCurrentUrl());
        video.startButton.performClick();
        Intent question = shadowOf(main).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("22", question.getStringExtra("INTENT_ID"));

        Intent opened = open(list, 0);
        assertEquals("101", opened.getStringExtra("INTENT_ID"));
        assertEquals("https://app.edu-host.example/h5/article/index?id=101", shadowOf(readerOf(opened)).getLastLoadedUrl());
        TestServer.idleUntil(() -> TestServer.find(list, "59次点击") != null);
        assertEquals(5, rows(list));
    }

    @Test
    public void aTodayRowOpensTheScreenOfItsTypeAndReadingReloadsTheList() {
        ListView list = openPage(1).findViewById(R.id.lv_attention);
        TestServer.idleUntil(() -> rows(list) == 5);
        assertEquals(View.GONE, reused(list, 1, 4).findViewById(R.id.tv_summary).getVisibility());

        Intent article = open(list, 0);
        Object first = list.getAdapter().getItem(0);
        assertEquals("2", article.getStringExtra("INTENT_ID"));
        readerOf(article);
        TestServer.idleUntil(() -> list.getAdapter().getItem(0) != first || rows(list) != 5); // the first page again
        assertEquals(5, rows(list));
        Intent ask = open(list, 1);
        assertEquals(AnswerDetailActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("6", ask.getStringExtra("INTENT_ID"));
        Intent video = open(list, 2);
        assertEquals(CurriculumDesActivity.class.getName(), video.getComponent().getClassName());
        assertCourse(video, "107", "4", "livestream");
        assertNull(open(list, 3)); // a picture
        assertNull(open(list, 4)); // a question
    }

    @Test
    public void aFeaturedArticleOpensInTheReaderAndItsAuthorsProfile() {
        ListView list = openPage(2).findViewById(R.id.lv_quality);
        TestServer.idleUntil(() -> rows(list) == 4);
        idle();
        assertNotNull(TestServer.find(list, "错题本的正确用法"));
        assertNotNull(TestServer.find(list, "19次点击"));
        assertEquals(View.GONE, reused(list, 0, 1).findViewById(R.id.gv_picture).getVisibility()); // an article without pictures

        click(list, "王老师");
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroduceActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("1", author.getStringExtra("USER_ID"));
        assertEquals("王老师", author.getStringExtra("USER_NAME"));

        Intent opened = open(list, 0);
        assertEquals("4", opened.getStringExtra("INTENT_ID"));
        assertEquals("https://app.edu-host.example/h5/article/index?id=4", shadowOf(readerOf(opened)).getLastLoadedUrl());
        TestServer.idleUntil(() -> TestServer.find(list, "20次点击") != null);
        assertEquals(4, rows(list));
    }

    @Test
    public void theFeedsStopSpinningWhenAReloadFailsAndAskForAFailedPageAgain() {
        View today = openPage(1);
        TestServer.idleUntil(() -> rows(today.findViewById(R.id.lv_attention)) == 5);
        DiscoverFragment.MyAdapter pages = (DiscoverFragment.MyAdapter) ((ViewPager) main.findViewById(R.id.view_pager_discover)).getAdapter();
        reloadOffline(pages.getItem(0).getView().findViewById(R.id.sw_layout), today.findViewById(R.id.sw_layout));
        MineTests.nextPageAfterAFailure(today.findViewById(R.id.lv_attention), 5);
        assertEquals(2, (int) ReflectionHelpers.getField(pages.getItem(1), "page")); // page 2 asked for again, not page 3
    }

    @Test
    public void theHeadlinesShowAgainWhenTheMainScreenIsRecreatedAfterAnotherTab() {
        ActivityController<ELMainActivity> controller = Robolectric.buildActivity(ELMainActivity.class).setup();
        FragmentTabHost tabs = controller.get().findViewById(R.id.v_fth);
        for (int tab : new int[] {3, 0, 3}) { // to 发现, away to the home tab and back
            tabs.setCurrentTab(tab);
            idle();
        }
        controller.recreate(); // as after a change of the system's dark mode or language
        ListView list = controller.get().findViewById(R.id.view_pager_discover).findViewById(R.id.lv_focus);
        assertNotNull(list);
        TestServer.idleUntil(() -> rows(list) == 5);
    }
}
