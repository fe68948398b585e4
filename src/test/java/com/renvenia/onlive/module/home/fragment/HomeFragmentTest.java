/*
 * Tests the home tab of the main screen for a freshly registered account: the rotating notice
 * line, the classify grid and buttons, the banners, the live-lesson card, the recommended courses,
 * pull-to-refresh and the hot questions. Before each test the server is started, a new account is
 * registered and logged in, CAMERA is granted and ELMainActivity is built. After each test the
 * activity is paused, stopped and destroyed. Each tap is checked through opened, which takes the
 * next intent the main screen started and asserts its target class. assertCourse checks course
 * extras, and small helpers climb from a found text to the view that takes clicks.
 */
package com.renvenia.onlive.module.home.fragment;

import static com.renvenia.onlive.module.mine.MineTests.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.answer.activity.AnswerListActivity;
import com.renvenia.onlive.module.curriculum.activity.ChoicenessCurriculumListActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumFilterActivity;
import com.renvenia.onlive.module.home.activity.ELSearchActivity;
import com.renvenia.onlive.module.home.activity.LiveListActivity;
import com.renvenia.onlive.module.home.activity.PushMessageListActivity;
import com.renvenia.onlive.module.home.activity.PushMessageListActivityTest;
import com.renvenia.onlive.module.main.activity.AgreementActivity;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;
import com.renvenia.onlive.module.testlib.activity.TestInfoActivity;
import com.renvenia.onlive.module.testlib.activity.TestLibActivity;

import okhttp3.Request;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home page (tab 0 of the main screen), its sections and where each of them leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Kept so the After step can drive the activity through pause, stop and destroy.
     */
    private ActivityController<ELMainActivity> controller;
    private ELMainActivity main;

    @Before
    public void openTheHomePage() {
        TestServer.start();
        String phone = TestServer.freshPhone();
        TestServer.register(phone, "secret1");
        TestServer.logIn(phone, "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(ELMainActivity.class).setup();
        main = controller.get();
    }

    /** Closes the main screen, so that an answer still on its way can't lay it out while the next test is set up. */
    @After
    public void closeTheHomePage() {
        controller.pause().stop().destroy();
    }

    /** The screen the home page opened last, checked to be of this class. */
    private Intent opened(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order; if nothing was started it returns null and the next line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The intent opens this lesson of this course in CurriculumDesActivity's player, decoded in software. */
    public static void assertCourse(Intent intent, String lessonId, String courseId, String mediaType) {
        // Checks the lesson id, course id and media type against the arguments; the decoder must
        // always be "software".
        assertEquals(lessonId, intent.getStringExtra("INTENT_ID"));
        assertEquals(courseId, intent.getStringExtra("COURSE_ID"));
        assertEquals(mediaType, intent.getStringExtra("media_type"));
        assertEquals("software", intent.getStringExtra("decode_type"));
    }

    /** The view's nearest ancestor (or itself) that takes clicks. */
    private static View clickable(View view) {
        // The view must have a clickable ancestor; otherwise the climb runs past the root and
        // fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Shows the banner's page (0 is the first banner) and taps it. */
    private static void tapBanner(ViewPager pager, int page) {
        // The page is jumped to without smooth scrolling, and a 50 ms idle lets the pager lay out
        // that page.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Children are not kept in page order, so the shown page is the child whose left edge
        // equals the pager's scrollX. For example, page 2 of width w sits at left 2w when scrollX
        // is 2w.
        for (int i = pager.getChildCount() - 1; i >= 0; i--) {
            ViewGroup shown = (ViewGroup) pager.getChildAt(i);
            if (shown.getLeft() == pager.getScrollX()) {
                // The page's second child is the view that takes the banner tap.
                shown.getChildAt(1).performClick();
                return;
            }
        }
        throw new AssertionError("banner page " + page + " not shown");
    }

    @Test
    public void eachNoticeOpensItsTargetAndTheBadgeCountsWhatIsUnread() {
        View notice = main.findViewById(R.id.tv_notice);
        // Robolectric's ViewAnimator shadow keeps a displayed child of its own, so the line is looked for in the switcher, shown or not
        TestServer.idleUntil(() -> TestServer.find(notice, "新课上线：一年级蒙古语文·基础练习") != null);
        // The notice line's first entry is a video-on-demand lesson.
        notice.performClick();
        assertCourse(opened(CurriculumDesActivity.class), "101", "1", "videoondemand");

        // Each 5 s of looper time moves the notice line on by one entry, so each step here checks
        // the next notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(TestServer.find(notice, "直播预告：一年级数学·重点讲解"));
        notice.performClick();
        assertCourse(opened(CurriculumDesActivity.class), "104", "2", "livestream");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(TestServer.find(notice, "寒假学习安排通知"));
        notice.performClick();
        Intent web = opened(AgreementActivity.class);
        // The web notice opens with an empty title and its page URL.
        assertEquals("", web.getStringExtra("TITLE_NAME"));
        assertEquals("https://app.learnhub.example/h5/notice/winter", web.getStringExtra("INTENT_URL"));
        // The page itself is fetched to check that the URL serves that notice's content.
        assertTrue(fetch(new Request.Builder().url(web.getStringExtra("INTENT_URL")).build()).contains("<h3>寒假学习安排通知</h3>"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(TestServer.find(notice, "初一数学第一单元测试已发布"));
        notice.performClick();
        assertEquals("1", opened(TestInfoActivity.class).getStringExtra("INTENT_ID"));

        TextView badge = main.findViewById(R.id.tv_messageInform);
        main.findViewById(R.id.v_messageInform).performClick();
        opened(PushMessageListActivity.class);
        // The badge's visibility is awaited after the pause; it shows 2, the unread count a fresh
        // account starts with.
        controller.pause();
        TestServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void theClassifyGridAndTheButtonsOpenTheirScreens() {
        GridView grid = main.findViewById(R.id.v_gridView);
        // Grid positions 0, 1 and 2 pass the levels 0, 2 and 1, not in position order, and no
        // INTENT_INDEX, which reads back as the default -1.
        int[] levels = {0, 2, 1};
        for (int i = 0; i < levels.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent filter = opened(CurriculumFilterActivity.class);
            assertEquals(levels[i], filter.getIntExtra("INTENT_XD", -1));
            assertEquals(-1, filter.getIntExtra("INTENT_INDEX", -1));
        }
        // The fourth cell opens the same filter screen with INTENT_INDEX 2 and level 0, and the
        // fifth opens the test library.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent feature = opened(CurriculumFilterActivity.class);
        assertEquals(2, feature.getIntExtra("INTENT_INDEX", -1));
        assertEquals(0, feature.getIntExtra("INTENT_XD", -1));
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        opened(TestLibActivity.class);

        main.findViewById(R.id.v_search).performClick();
        opened(ELSearchActivity.class);
        main.findViewById(R.id.ll_hot).performClick();
        opened(AnswerListActivity.class);
        main.findViewById(R.id.iv_mengyu).performClick();
        Intent mengyu = opened(ChoicenessCurriculumListActivity.class);
        assertEquals("110", mengyu.getStringExtra("INTENT_ID"));
        assertEquals("蒙语讲堂", mengyu.getStringExtra("INTENT_TITLE"));
        main.findViewById(R.id.iv_hetao).performClick();
        Intent hetao = opened(ChoicenessCurriculumListActivity.class);
        assertEquals("111", hetao.getStringExtra("INTENT_ID"));
        assertEquals("家乡影志", hetao.getStringExtra("INTENT_TITLE"));
    }

    @Test
    public void theBannersTheLiveLessonAndTheRecommendedCoursesOpenTheirScreens() {
        ViewPager pager = main.findViewById(R.id.vp_ibv_imgBanner);
        // The banners arrive in an answer, so the test waits until the pager has an adapter before
        // tapping.
        TestServer.idleUntil(() -> pager.getAdapter() != null);
        tapBanner(pager, 0);
        assertCourse(opened(CurriculumDesActivity.class), "101", "1", "videoondemand");
        tapBanner(pager, 1);
        assertCourse(opened(CurriculumDesActivity.class), "107", "4", "livestream");
        tapBanner(pager, 2);
        assertEquals("1", opened(AnswerDetailActivity.class).getStringExtra("INTENT_ID"));
        tapBanner(pager, 3);
        assertEquals("1", opened(TestInfoActivity.class).getStringExtra("INTENT_ID"));
        tapBanner(pager, 4);
        Intent web = opened(AgreementActivity.class);
        assertEquals("平台公告", web.getStringExtra("TITLE_NAME"));
        assertEquals("https://app.edu-portal.example/h5/agreement/info", web.getStringExtra("INTENT_URL"));
        assertEquals(3, pager.getChildCount()); // the shown page and its neighbours; pages left behind are dropped

        ImageView picture = main.findViewById(R.id.iv_hetao);
        // Waits until iv_hetao no longer shows the bundled icon_hetao drawable, meaning the loaded
        // picture has been set.
        TestServer.idleUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.icon_hetao);

        View live = main.findViewById(R.id.v_interactivelive);
        // await returns the title view, and clickable climbs from it to the card that takes the
        // tap.
        View card = clickable(PushMessageListActivityTest.await(main, "三年级数学·入门"));
        assertNotNull(TestServer.find(card, "王老师"));
        card.performClick();
        assertCourse(opened(CurriculumDesActivity.class), "138", "24", "livestream");
        // The avatar on the card opens the teacher's introduction with id, name and avatar path.
        card.findViewById(R.id.iv_avatar).performClick();
        Intent teacher = opened(IntroduceActivity.class);
        assertEquals("1", teacher.getStringExtra("USER_ID"));
        assertEquals("王老师", teacher.getStringExtra("USER_NAME"));
        assertEquals("/home/avatar1.png", teacher.getStringExtra("USER_AVATAR"));
        live.findViewById(R.id.tv_more).performClick();
        opened(LiveListActivity.class);

        View courses = main.findViewById(R.id.v_choicenessCurriculum);
        clickable(TestServer.find(courses, "一年级蒙古语文·基础练习")).performClick();
        assertCourse(opened(CurriculumDesActivity.class), "101", "1", "videoondemand");
        clickable(TestServer.find(courses, "一年级数学·重点讲解")).performClick();
        assertCourse(opened(CurriculumDesActivity.class), "104", "2", "livestream");
        courses.findViewById(R.id.tv_more).performClick();
        // The courses' "more" opens the course list with no INTENT_ID.
        assertNull(opened(ChoicenessCurriculumListActivity.class).getStringExtra("INTENT_ID"));
    }

    @Test
    public void aBookedLiveLessonNotBegunCountsDown() throws InterruptedException {
        View card = clickable(PushMessageListActivityTest.await(main, "三年级数学·入门"));
        TextView countdown = card.findViewById(R.id.tv_time);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The 1 s idle lets the first tick run. The text must read about four hours to go, with
        // minutes and seconds as digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = countdown.getText().toString();
        assertTrue(first, first.matches("距离直播:4小时\\d+分\\d+秒"));
        Thread.sleep(1100); // the countdown reads the wall clock at each tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, countdown.getText().toString());
    }

    @Test
    public void pullingDownReloadsTheLiveLessonAndTheCourses() {
        View card = clickable(PushMessageListActivityTest.await(main, "三年级数学·入门"));
        PushMessageListActivityTest.await(main, "一年级蒙古语文·基础练习"); // the courses come in their own answer
        // This row view is kept so that, after the refresh, a different view object shows the list
        // was rebuilt.
        View course = clickable(TestServer.find(main.findViewById(R.id.v_choicenessCurriculum), "一年级蒙古语文·基础练习"));
        SwipeRefreshLayout refresh = main.findViewById(R.id.sw_layout);
        // setRefreshing(true) does not call the listener, so the spinner is set by hand and
        // onRefresh is called below. The wait then checks that the spinner has been cleared.
        refresh.setRefreshing(true);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).onRefresh(); // what the layout calls when it is pulled down
            }
        }
        // The reload counts as done only when the spinner is off and the course's clickable view
        // is a new object.
        TestServer.idleUntil(() -> !refresh.isRefreshing()
                && clickable(TestServer.find(main.findViewById(R.id.v_choicenessCurriculum), "一年级蒙古语文·基础练习")) != course);
        // The live card must also be a new view, so the refresh reloaded it too.
        assertNotSame(card, clickable(PushMessageListActivityTest.await(main, "三年级数学·入门")));
    }

    /** The list's row that holds the view. */
    private static View row(ListView list, View view) {
        // The view must sit under this ListView; the climb stops at the row whose parent is the
        // list.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theHotQuestionsOpenTheQuestionAndTheirAsker() {
        ListView hot = main.findViewById(R.id.lv_hot);
        // The voice question's row shows its ll_voice block, and tapping it opens question 21.
        View voiceRow = row(hot, PushMessageListActivityTest.await(main, "请听这段朗读，注意第二句的停顿。"));
        View voice = voiceRow.findViewById(R.id.ll_voice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        assertEquals("21", opened(AnswerDetailActivity.class).getStringExtra("INTENT_ID"));
        voiceRow.findViewById(R.id.iv_head).performClick();
        Intent teacher = opened(IntroduceActivity.class);
        assertEquals("1", teacher.getStringExtra("USER_ID"));
        assertEquals("王老师", teacher.getStringExtra("USER_NAME"));
        assertEquals("/home/avatar1.png", teacher.getStringExtra("USER_AVATAR"));

        View pictureRow = row(hot, TestServer.find(hot, "这两道题的解法对吗？图里是我的步骤。"));
        GridView pictures = pictureRow.findViewById(R.id.gv_img);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping the second picture of the picture question opens that question, 23.
        pictures.getChildAt(1).findViewById(R.id.iv_show).performClick();
        assertEquals("23", opened(AnswerDetailActivity.class).getStringExtra("INTENT_ID"));
        pictureRow.findViewById(R.id.iv_head).performClick();
        // On this row the avatar opens ImageShowActivity with the avatar path, not an introduction
        // as on the voice row.
        assertEquals("/home/avatar2.png", opened(ImageShowActivity.class).getStringExtra("IMAGE_PATH"));
        // A tap on the row itself, with its position from getPositionForView, also opens question
        // 23.
        hot.performItemClick(pictureRow, hot.getPositionForView(pictureRow), 0);
        assertEquals("23", opened(AnswerDetailActivity.class).getStringExtra("INTENT_ID"));

        View videoRow = row(hot, TestServer.find(hot, "函数图像平移的规律是什么？")); // a video question shows its cover
        // The video question hides its player and lists the cover image as the first grid item.
        assertEquals(View.GONE, videoRow.findViewById(R.id.video_player).getVisibility());
        assertEquals("/inquiries/video1.png", ((GridView) videoRow.findViewById(R.id.gv_img)).getAdapter().getItem(0));
    }
}
