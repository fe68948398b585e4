/*
 * Drives the my-courses screen against the test server: a fresh user's course records are written
 * through learn before launch, then each ViewPager page's list is read, paged and clicked. The
 * first test checks order, paging and the row click on both pages. The second changes the records
 * after launch and checks that a pull-down refresh empties the studying page. The records are
 * written before launch because the pages load their first rows as the screen starts.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.home.fragment.HomeFragmentTest.assertCourse;
import static com.renvenia.onlive.module.mine.MineTests.freshUser;
import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.learn;
import static com.renvenia.onlive.module.mine.MineTests.listOf;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static com.renvenia.onlive.module.mine.MineTests.nextPageAfterAFailure;
import static com.renvenia.onlive.module.mine.MineTests.page;
import static com.renvenia.onlive.module.mine.MineTests.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My courses, those I am studying and those I have finished (paged), from the course player's start and finish records. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    @Test
    public void studyingAndStudiedCoursesLastTouchedFirstEachOpensItsLessonAndAFailedNextPageComesAgain() {
        // Courses 1 to 22 get a start record and 23 to 42 a finish record. Finishing course 2
        // afterwards moves it to the studied page, which leaves 21 studying (1, then 3 to 22) and
        // 21 studied (23 to 42, then 2). That is one more than a 20-row page on each.
        UserInfoObj user = freshUser();
        for (int course = 1; course <= 22; course++) {
            learn(user.token, String.valueOf(course), "start");
        }
        for (int course = 23; course <= 42; course++) {
            learn(user.token, String.valueOf(course), "finish");
        }
        learn(user.token, "2", "finish");
        MyVideoActivity mine = launch(MyVideoActivity.class, new Intent());
        ViewPager pager = mine.findViewById(R.id.view_pager);

        ListView studying = listOf(page(pager, 0), R.id.lv_course, 20);
        // Last touched first: course 22 got the latest start record, so it heads the studying
        // list.
        assertEquals("22", ((CourseInfoObj) studying.getAdapter().getItem(0)).course_id);
        assertNotNull(TestServer.find(studying, "二年级数学·方法与技巧"));
        nextPageAfterAFailure(studying, 21);
        // The 21st row, index 20, is course 1, the oldest start record that is still unfinished.
        assertEquals("1", ((CourseInfoObj) studying.getAdapter().getItem(20)).course_id);

        ListView studied = listOf(page(pager, 1), R.id.lv_course, 20);
        assertNotNull(TestServer.find(studied, "一年级数学·重点讲解"));
        // Row 0 of the studied page is course 2, the last finish record, so its lesson screen
        // opens for course id 2.
        studied.performItemClick(studied.getChildAt(0), 0, 0);
        Intent lesson = next(mine, CurriculumDesActivity.class);
        assertCourse(lesson, "104", "2", "livestream");
        nextPageAfterAFailure(studied, 21);
        // Course 23 was finished first, so it comes last on the studied list.
        assertEquals("23", ((CourseInfoObj) studied.getAdapter().getItem(20)).course_id);
    }

    @Test
    public void aRefreshAfterTheLastCourseIsFinishedShowsNoCourseStudying() {
        UserInfoObj user = freshUser();
        learn(user.token, "3", "start");
        MyVideoActivity mine = launch(MyVideoActivity.class, new Intent());
        View page = page(mine.findViewById(R.id.view_pager), 0);
        ListView studying = listOf(page, R.id.lv_course, 1);
        assertEquals(View.GONE, page.findViewById(R.id.iv_no_data).getVisibility());
        learn(user.token, "3", "finish");
        pullDown(studying);
        // The list's parent is the SwipeRefreshLayout, so waiting for it to stop refreshing means
        // the reload has answered before the empty state is checked.
        TestServer.idleUntil(() -> !((SwipeRefreshLayout) studying.getParent()).isRefreshing());
        assertEquals(0, studying.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_no_data).getVisibility());
    }
}
