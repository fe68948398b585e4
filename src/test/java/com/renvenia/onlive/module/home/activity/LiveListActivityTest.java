/*
 * Logs in and opens the live list, then waits until a first page of twenty lives has been bound.
 * It checks that the top item has not begun yet and that its row shows a countdown. Tapping that
 * item must open the course as a livestream. The server is then stopped, the list is scrolled to
 * its end so the next page fails, and the server is restarted. The test then waits for the list to
 * grow to 21 items.
 */
package com.renvenia.onlive.module.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.bean.LiveInfoObj;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumFragmentTest;
import com.renvenia.onlive.module.live.activity.LiveCurriculumListActivityTest;
import com.renvenia.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The interactive live list (course/liveList), coming lives first with their countdown, twenty a page (one that fails to come is asked for again), an item opening the course. */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {

    @Test
    public void livesComeLatestFirstWithACountdownAndPageByTwenty() throws InterruptedException {
        TestServer.logIn("13800000002", "student1");
        LiveListActivity lives = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView list = lives.findViewById(R.id.rv_data);
        // Twenty items is one full page, so this waits until the first answer has been bound.
        TestServer.idleUntil(() -> LiveCurriculumListActivityTest.liveItems(list) == 20);
        LiveInfoObj first = (LiveInfoObj) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        // begin_time is in seconds, so the wall clock in milliseconds is divided by 1000 before
        // comparing; a lesson at 1,700,000,100 s beats a clock of 1,700,000,000,000 ms.
        assertTrue(first.begin_time > System.currentTimeMillis() / 1000);
        View row = TestServer.find(list, first.title);
        // Climbs from the title view until its parent is the RecyclerView, which gives the whole
        // row, where tv_time lives.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_time).getVisibility()); // booked and not begun: the countdown

        CurriculumFragmentTest.clickRow(TestServer.find(list, first.title));
        Intent course = shadowOf(lives).getNextStartedActivity();
        assertEquals(CurriculumDesActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(first.course_id, course.getStringExtra("COURSE_ID"));
        assertEquals("livestream", course.getStringExtra("media_type"));

        // The server goes down before the scroll, so the load of page 2 triggered by reaching the
        // end must fail.
        StandInServer.stop(); // the next page fails to come
        try {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The activity's private "page" field, read by reflection, reaching 2 shows the
            // load-more request has been sent.
            TestServer.idleUntil(() -> (int) ReflectionHelpers.getField(lives, "page") == 2);
            // A real sleep lets the failing network call finish off the main thread before the
            // looper is idled to deliver its failure.
            Thread.sleep(300); // its failure comes
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restarting in finally keeps the server up for later tests even if the wait above
            // fails.
            TestServer.start();
        }
        // Nothing scrolls after the restart, so reaching 21 items shows the failed page is asked
        // for again on its own.
        TestServer.idleUntil(() -> LiveCurriculumListActivityTest.liveItems(list) == 21);
    }
}
