/*
 * Checks AnswerListActivity with USER_ID emptied, so the list loads with no one logged in. The
 * test waits for the first page and checks that every item is recommended. It checks that one row
 * shows its content, name and answer count, and that question "20" is missing. It then stops the
 * server and pulls up, showing that a failed next page removes the loading footer without moving
 * the page field forward.
 */
package com.renvenia.onlive.module.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.module.answer.Inquiry;
import com.renvenia.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The hot list shows the recommended questions only, with their answer counts, even with no one logged in; a page that fails to come is asked for again. */
@RunWith(RobolectricTestRunner.class)
public class AnswerListActivityTest {

    @Test
    public void theHotListShowsOnlyRecommendedQuestions() {
        TestServer.start();
        LKSPUtil.getInstance().put("USER_ID", "");
        AnswerListActivity activity = Robolectric.buildActivity(AnswerListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // The first page holds exactly six items, and the loop checks each one.
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("1", ((AskAnswerObj) list.getAdapter().getItem(i)).is_recom);
        }
        View row = Inquiry.row(list, "23");
        assertEquals("这两道题的解法对吗？图里是我的步骤。", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("小李", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The count is only bounded from below, since other tests may add answers to this
        // question.
        assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.tv_answer_num)).getText().toString()) >= 2);
        assertEquals(-1, Inquiry.position(list, "20"));

        // A pull-up only loads more once the last item, index 5, is visible.
        list.setSelection(5);
        TestServer.idleUntil(() -> list.getLastVisiblePosition() == 5);
        StandInServer.stop(); // the next page fails to come
        Inquiry.pullUp(activity.findViewById(R.id.sw_layout));
        // The footer is added when the load starts and must be removed again once the load fails.
        assertEquals(1, list.getFooterViewsCount()); // loading
        TestServer.idleUntil(() -> list.getFooterViewsCount() == 0);
        TestServer.start();
        assertEquals(1, (int) ReflectionHelpers.getField(activity, "page")); // the next pull asks for page 2 again
    }
}
