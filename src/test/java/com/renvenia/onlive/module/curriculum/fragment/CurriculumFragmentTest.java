/*
 * Opens ELMainActivity on its course tab against the test server and clicks each entry point,
 * checking the intent every click starts through Robolectric's ShadowActivity. clickRow is public
 * so other tests can click a list row from any view inside it. The single test waits for the
 * recommended courses and the banner pages and drains intents left by the login. It then checks
 * the banner targets, a recommended course, more, the 汉语 button, search and two grid cells in
 * turn. Each check consumes one started intent, so their order matters.
 */
package com.renvenia.onlive.module.curriculum.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.curriculum.activity.ChoicenessCurriculumListActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumFilterActivity;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.onlive.module.home.activity.ELSearchActivity;
import com.renvenia.onlive.module.live.activity.LiveCurriculumListActivity;
import com.renvenia.onlive.module.main.activity.AgreementActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The course tab: its banner's three kinds, the recommended courses and "more", the 汉语 button, search and the classify grid. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumFragmentTest {

    /** Clicks the row (the nearest parent with a click listener) that shows this view. */
    public static void clickRow(View view) {
        // Walks up to the first ancestor with a click listener, such as a row container around a
        // title TextView. If none has one, the walk ends in an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void bannerRecommendedCoursesAndButtonsOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.logIn("13800000002", "student1");
        ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.v_fth)).setCurrentTab(1);
        // Lets the tab switch's fragment transaction run, so the fragment has a view to look up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag(
                ((FragmentTabHost) main.findViewById(R.id.v_fth)).getCurrentTabTag()).getView();
        // A rendered recommended-course title shows that the tab's data has arrived.
        TestServer.idleUntil(() -> TestServer.find(tab, "二年级数学·单元测验讲评") != null);
        ShadowActivity shadow = shadowOf(main);
        // Each getNextStartedActivity call removes one queued intent, so this loop empties the
        // queue and later assertions see only intents from the clicks below.
        while (shadow.getNextStartedActivity() != null) {
            // the login screen's start of the main screen
        }

        ViewPager banner = tab.findViewById(R.id.vp_ibv_imgBanner);
        // At least three pages are needed because three banner kinds are asserted below.
        TestServer.idleUntil(() -> banner.getChildCount() >= 3);
        Map<String, Intent> byTarget = new HashMap<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) banner.getChildAt(i);
            // Clicks each page's last child and takes the single intent that click starts.
            page.getChildAt(page.getChildCount() - 1).performClick();
            Intent next = shadow.getNextStartedActivity();
            // Keys each intent by kind: AgreementActivity starts count as url, others by
            // media_type. A later page of the same kind overwrites an earlier one in the map.
            String kind = next.getComponent().getClassName().endsWith("AgreementActivity") ? "url" : next.getStringExtra("media_type");
            byTarget.put(kind, next);
        }
        assertEquals("3", byTarget.get("videoondemand").getStringExtra("COURSE_ID"));
        assertEquals("106", byTarget.get("videoondemand").getStringExtra("INTENT_ID"));
        assertEquals("4", byTarget.get("livestream").getStringExtra("COURSE_ID"));
        assertEquals("software", byTarget.get("livestream").getStringExtra("decode_type"));
        assertEquals(AgreementActivity.class.getName(), byTarget.get("url").getComponent().getClassName());
        assertEquals("https://app.edu-portal.example/h5/agreement/info", byTarget.get("url").getStringExtra("INTENT_URL"));

        // Recommended rows are clicked through clickRow, as the text view found has no listener
        // itself.
        clickRow(TestServer.find(tab, "一年级蒙古语文·基础练习"));
        Intent course = shadow.getNextStartedActivity();
        assertEquals(CurriculumDesActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("COURSE_ID"));
        assertEquals("videoondemand", course.getStringExtra("media_type"));
        tab.findViewById(R.id.tv_more).performClick();
        assertEquals(ChoicenessCurriculumListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        tab.findViewById(R.id.tv_chinese).performClick();
        Intent chinese = shadow.getNextStartedActivity();
        assertEquals(CurriculumFilterActivity.class.getName(), chinese.getComponent().getClassName());
        // INTENT_INDEX 1 is the same extra the filter tests use to open the Chinese tab.
        assertEquals(1, chinese.getIntExtra("INTENT_INDEX", 0));
        tab.findViewById(R.id.v_search).performClick();
        assertEquals(ELSearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        GridView grid = tab.findViewById(R.id.v_gridView);
        // Position and id are both 1, the grid cell the comment names.
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 初中
        // INTENT_XD 2 is the stage value the filter tests pass to preselect 初中.
        assertEquals(2, shadow.getNextStartedActivity().getIntExtra("INTENT_XD", -1));
        grid.performItemClick(grid.getChildAt(4), 4, 4); // 直播
        assertEquals(LiveCurriculumListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
