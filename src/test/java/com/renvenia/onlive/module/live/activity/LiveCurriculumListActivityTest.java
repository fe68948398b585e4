/*
 * Drives the live-course list screen as a logged-in student. It waits for the first page of
 * twelve, scrolls to the end to load the next page until 21 items show, then opens the first item
 * and checks the intent it starts. Finally it reloads with the network down. liveItems serves as
 * the polling condition for TestServer.idleUntil: each poll drains the main looper and then counts
 * the data items, checking each one's type.
 */
package com.renvenia.onlive.module.live.activity;

import static com.renvenia.onlive.module.home.fragment.HomeFragmentTest.assertCourse;
import static com.renvenia.onlive.module.testlib.activity.QuestionBankTest.reloadOffline;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.bean.LiveInfoObj;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live courses (course/getList type "live"), twelve a page, an item opening the live course; a failed reload stops its spinner. */
@RunWith(RobolectricTestRunner.class)
public class LiveCurriculumListActivityTest {

    /** How many items the list holds now, each of them checked to be a live course. */
    public static int liveItems(RecyclerView list) {
        // Draining the main looper first lets adapter updates posted since the last poll land
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int count = 0;
        // Counts by probing getItem until it returns null instead of using getItemCount. This
        // means rows such as the load-more footer, which the adapter also reports, are not
        // counted. For example, twelve courses plus a footer count as 12 here.
        for (; adapter.getItem(count) != null; count++) {
            assertEquals("live", ((LiveInfoObj) adapter.getItem(count)).type);
        }
        return count;
    }

    @Test
    public void liveCoursesPageByTwelveAndOpenAsLiveStreams() throws ReflectiveOperationException {
        TestServer.logIn("13800000002", "student1");
        LiveCurriculumListActivity lives = Robolectric.buildActivity(LiveCurriculumListActivity.class).setup().get();
        RecyclerView list = lives.findViewById(R.id.v_liveData);
        // The first page is awaited before scrolling; otherwise the scroll target below would be
        // computed from an empty adapter.
        TestServer.idleUntil(() -> liveItems(list) == 12);
        // getItemCount includes the footer, so this scrolls to the very end and the adapter asks
        // for the next page. The next page adds nine, giving 12 + 9 = 21.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.idleUntil(() -> liveItems(list) == 21);

        // Scrolls back and drains the looper so the first item's row is laid out again before it
        // is searched for by its title.
        list.scrollToPosition(0);
        liveItems(list);
        LiveInfoObj first = (LiveInfoObj) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        CurriculumFragmentTest.clickRow(TestServer.find(list, first.title));
        // getNextStartedActivity takes the intent off the queue, so the reload below starts from
        // an empty queue.
        Intent course = shadowOf(lives).getNextStartedActivity();
        assertEquals(CurriculumDesActivity.class.getName(), course.getComponent().getClassName());
        assertCourse(course, first.lesson_id, first.course_id, "livestream");
        reloadOffline(lives.findViewById(R.id.sw_layout));
    }
}
