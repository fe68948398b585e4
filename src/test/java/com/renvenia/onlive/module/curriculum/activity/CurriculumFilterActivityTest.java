/*
 * Drives CurriculumFilterActivity and FeatureCurriculumActivity under Robolectric against the test
 * server. Each test clicks filter pickers and reads the course titles that result from the
 * RecyclerView adapters. The field filter holds the filter view being exercised, and pick and
 * listBeside both search under it, so a test sets it before calling either. Waits poll title
 * counts through TestServer.idleUntil rather than sleeping, and a row click is checked through the
 * intent the activity starts.
 */
package com.renvenia.onlive.module.curriculum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.CurriculumSearchParseInnerObj;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course centre's filters list only the matching courses, paged; a filter that matches nothing empties the list. The feature-course pager's tabs filter alike. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumFilterActivityTest {

    /**
     * Filter view of the screen under test. emptiesOnAGradeWithoutCourses reassigns it for each
     * screen it checks, so pick and listBeside always act on the latest one.
     */
    private View filter;

    /** The titles the list shows now. */
    public static List<String> titles(RecyclerView list) {
        // Runs queued main-looper tasks first, so adapter changes posted by response callbacks are
        // visible before the items are read.
        shadowOf(Looper.getMainLooper()).idle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<String> titles = new ArrayList<>();
        // Stops at the first index whose getItem is null instead of trusting getItemCount, so only
        // data items are collected; six courses give indices 0 to 5 and stop at 6.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            // Assumes every item is a CurriculumSearchParseInnerObj; any other adapter content
            // fails here with a ClassCastException.
            titles.add(((CurriculumSearchParseInnerObj) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** The list on the same page as the filter. */
    private RecyclerView listBeside(int listId) {
        // Climbs from the filter through its parents until one contains listId. If no ancestor
        // holds it, the walk ends in an exception rather than returning null.
        View page = filter;
        while (page.findViewById(listId) == null) {
            page = (View) page.getParent();
        }
        return page.findViewById(listId);
    }

    /**
     * A null option only opens the picker, which is how tests trigger the toast a picker shows
     * when it has nothing to offer. Otherwise the option text is found anywhere under the filter
     * and confirmed with tv_ok.
     */
    private void pick(int picker, String option) {
        filter.findViewById(picker).performClick();
        if (option != null) {
            TestServer.find(filter, option).performClick();
            filter.findViewById(R.id.tv_ok).performClick();
        }
    }

    @Test
    public void stageGradeAndSubjectNarrowTheListAndAllPages() {
        // Logs in before the activity is built, so its first requests already go out as this user.
        TestServer.logIn("13800000002", "student1");
        // INTENT_XD 2 preselects the stage whose six courses the first wait expects.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CurriculumFilterActivity.class).putExtra("INTENT_XD", 2);
        CurriculumFilterActivity centre = Robolectric.buildActivity(CurriculumFilterActivity.class, open).setup().get();
        filter = centre.findViewById(R.id.v_mongolianFilterView);
        RecyclerView list = centre.findViewById(R.id.v_mongolianData);

        TestServer.idleUntil(() -> titles(list).size() == 6); // 初中 preselected: its six courses, all of 七年级
        for (String title : titles(list)) {
            assertTrue(title, title.startsWith("七年级"));
        }
        // 八年级 has no courses under this stage, so the list empties, and the subject picker then
        // has nothing to list and only toasts.
        pick(R.id.v_selectNJ, "八年级");
        TestServer.idleUntil(() -> titles(list).isEmpty());
        pick(R.id.v_selectKM, null);
        assertEquals("暂无科目", ShadowToast.getTextOfLatestToast());

        pick(R.id.v_selectNJ, "七年级");
        TestServer.idleUntil(() -> titles(list).size() == 6);
        pick(R.id.v_selectKM, "物理");
        TestServer.idleUntil(() -> titles(list).size() == 3);
        for (String title : titles(list)) {
            assertTrue(title, title.startsWith("七年级物理"));
        }

        // Changing the stage clears the grade, so the list empties and the grade picker has no
        // options.
        pick(R.id.v_selectXD, "高中");
        TestServer.idleUntil(() -> titles(list).isEmpty());
        pick(R.id.v_selectNJ, null);
        assertEquals("暂无年级", ShadowToast.getTextOfLatestToast());

        // 全部 drops every level. The first page brings 20 rows; scrolling to the last adapter
        // position, the load-more row, asks for the next page, which adds 2 for 22.
        filter.findViewById(R.id.tv_selectAll).performClick();
        TestServer.idleUntil(() -> titles(list).size() == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.idleUntil(() -> titles(list).size() == 22);
        // After 全部 no stage is chosen, so the grade picker asks for one first.
        pick(R.id.v_selectNJ, null);
        assertEquals("请选择学段", ShadowToast.getTextOfLatestToast());

        // Scrolls back so the first row is laid out and can be found by its text.
        list.scrollToPosition(0);
        // Goes through clickRow because the title view itself has no click listener.
        CurriculumFragmentTest.clickRow(TestServer.find(list, titles(list).get(0)));
        Intent course = shadowOf(centre).getNextStartedActivity();
        assertEquals(CurriculumDesActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("COURSE_ID"));
        assertEquals("101", course.getStringExtra("INTENT_ID"));
        assertEquals("videoondemand", course.getStringExtra("media_type"));
        assertNull(course.getStringExtra("videoPath"));
    }

    @Test
    public void theFeatureTabListsNothingUntilALanguageIsPickedThenItsSubjects() {
        TestServer.logIn("13800000002", "student1");
        // INTENT_INDEX 2 opens the feature tab, whose filter and list use their own ids.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CurriculumFilterActivity.class).putExtra("INTENT_INDEX", 2);
        CurriculumFilterActivity centre = Robolectric.buildActivity(CurriculumFilterActivity.class, open).setup().get();
        filter = centre.findViewById(R.id.v_featureFilterView);
        // The list is not under the filter view, so it is found through their common ancestor.
        RecyclerView list = listBeside(R.id.v_chineseData);
        // Before a language is chosen, the grade picker only toasts and nothing is listed.
        pick(R.id.v_selectNJ, null);
        assertEquals("请选择语种", ShadowToast.getTextOfLatestToast());
        assertTrue(titles(list).isEmpty());

        TestServer.idleUntil(() -> {
            filter.findViewById(R.id.v_selectXD).performClick(); // the languages, once the category tree has come
            return TestServer.find(filter, "蒙语") != null;
        });
        pick(R.id.v_selectXD, "蒙语");
        // Choosing 蒙语 lists its 9 courses; one subject then narrows them to 3.
        TestServer.idleUntil(() -> titles(list).size() == 9);
        pick(R.id.v_selectNJ, "家乡影志");
        TestServer.idleUntil(() -> titles(list).size() == 3);
        for (String title : titles(list)) {
            assertTrue(title, title.startsWith("家乡影志"));
        }
    }

    /** 初中 is preselected: its six courses; a grade without courses empties the list. */
    private void emptiesOnAGradeWithoutCourses(View screen, int filterId, int listId) {
        // Reassigns the shared filter so listBeside and pick below work on this screen.
        filter = screen.findViewById(filterId);
        RecyclerView list = listBeside(listId);
        TestServer.idleUntil(() -> titles(list).size() == 6);
        pick(R.id.v_selectNJ, "九年级");
        TestServer.idleUntil(() -> titles(list).isEmpty());
    }

    @Test
    public void theChineseTabAndBothFeaturePagerTabsEmptyTheirListOnAGradeWithoutCourses() {
        TestServer.logIn("13800000002", "student1");
        // INTENT_INDEX 1 opens the Chinese tab, and INTENT_XD 2 preselects the stage the helper
        // expects.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CurriculumFilterActivity.class).putExtra("INTENT_INDEX", 1).putExtra("INTENT_XD", 2);
        emptiesOnAGradeWithoutCourses(Robolectric.buildActivity(CurriculumFilterActivity.class, open).setup().get().getWindow().getDecorView(),
                R.id.v_chinesFilterView, R.id.v_chineseData);
        // The same check on FeatureCurriculumActivity: its first tab here, then its second after
        // the tab switch.
        open = new Intent(RuntimeEnvironment.getApplication(), FeatureCurriculumActivity.class).putExtra("INTENT_XD", 2);
        View pager = Robolectric.buildActivity(FeatureCurriculumActivity.class, open).setup().get().getWindow().getDecorView();
        emptiesOnAGradeWithoutCourses(pager, R.id.v_chinesFilterView, R.id.v_chineseData);
        ((TabLayout) pager.findViewById(R.id.tl_navigation)).getTabAt(1).select(); // its 蒙语课程 loads once shown
        emptiesOnAGradeWithoutCourses(pager, R.id.v_mongolianFilterView, R.id.v_mongolianData);
    }
}
