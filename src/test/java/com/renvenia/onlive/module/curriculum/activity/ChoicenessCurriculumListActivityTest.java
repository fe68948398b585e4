/*
 * Checks ChoicenessCurriculumListActivity in two modes. Given INTENT_ID "110" and a title, it
 * lists only that grade's courses, and a row tap opens CurriculumDesActivity with the course id
 * and "videoondemand". With no extras it shows the "精选课程" list under a top picture and loads both
 * pages. items reads what the adapter currently holds, after the main looper has been idled.
 */
package com.renvenia.onlive.module.curriculum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A featured list: the courses of a grade id (蒙语讲堂 "110"), or the recommended ones twenty a page. */
@RunWith(RobolectricTestRunner.class)
public class ChoicenessCurriculumListActivityTest {

    /**
     * Idles the main looper first, so queued adapter updates have landed before they are read.
     */
    private static List<CourseInfoObj> items(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<CourseInfoObj> items = new ArrayList<>();
        // Relies on getItem returning null past the last item. With six courses, indexes 0 to 5
        // are copied and index 6 ends the loop.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            items.add((CourseInfoObj) adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void aGradeIdListsItsCoursesOnlyAndTheRecommendedOnesPage() {
        // Logged in as the student account before either screen is built.
        TestServer.logIn("13800000002", "student1");
        Intent mengyu = new Intent(RuntimeEnvironment.getApplication(), ChoicenessCurriculumListActivity.class)
                .putExtra("INTENT_ID", "110").putExtra("INTENT_TITLE", "蒙语讲堂");
        ChoicenessCurriculumListActivity lecture = Robolectric.buildActivity(ChoicenessCurriculumListActivity.class, mengyu).setup().get();
        RecyclerView list = lecture.findViewById(R.id.rv_data);
        TestServer.idleUntil(() -> items(list).size() == 6);
        for (CourseInfoObj course : items(list)) {
            assertEquals("蒙语讲堂", course.subject);
            assertEquals("蒙语", course.language);
        }
        CourseInfoObj first = items(list).get(0);
        // clickRow taps the row that holds the first course's title text.
        CurriculumFragmentTest.clickRow(TestServer.find(list, first.title));
        Intent opened = shadowOf(lecture).getNextStartedActivity();
        assertEquals(CurriculumDesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first.course_id, opened.getStringExtra("COURSE_ID"));
        assertEquals("videoondemand", opened.getStringExtra("media_type"));

        ChoicenessCurriculumListActivity picked = Robolectric.buildActivity(ChoicenessCurriculumListActivity.class).setup().get();
        RecyclerView all = picked.findViewById(R.id.rv_data);
        // Twenty items come from the first page, so reaching 22 needs two more from the second.
        TestServer.idleUntil(() -> items(all).size() == 22); // both pages: the list lies in the scrolling page, so its end shows at once
        assertTrue(TestServer.find(picked.getWindow().getDecorView(), "精选课程") != null);
        assertNotNull(((ImageView) picked.findViewById(R.id.iv_top)).getDrawable()); // a picture over the list, not a blank box
    }
}
