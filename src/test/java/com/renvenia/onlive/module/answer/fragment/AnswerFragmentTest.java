/*
 * Runs the Q&A tab inside ELMainActivity. A fresh user asks a question, is written into LKSPUtil
 * as the current user, and the tab at index 2 is selected. One test then goes in order through the
 * first page, the row media by question id, an item tap, a failed and then a successful
 * end-of-list pull, deleting the user's own question, and the unapproved ask button. Each step
 * relies on the list the step before it left. StandInServer.stop and TestServer.start bracket the
 * failed page.
 */
package com.renvenia.onlive.module.answer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.answer.Inquiry;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Q&A tab lists the questions with their media, pages (again after a page fails to come), opens a question and deletes only my own. */
@RunWith(RobolectricTestRunner.class)
public class AnswerFragmentTest {

    @Test
    public void theFeedShowsMediaPagesOpensAQuestionAndDeletesOnlyMyOwn() {
        TestServer.start();
        UserInfoObj me = TestServer.register(TestServer.freshPhone(), "secret1");
        Inquiry.ask(me.token, "怎样预习新课效果最好？");
        LKSPUtil.getInstance().put("USER_TOKEN", me.token);
        LKSPUtil.getInstance().put("USER_ID", me.user_id);
        ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.v_fth)).setCurrentTab(2);
        // The list only exists once the tab's fragment has been created, hence the null check
        // before the count.
        TestServer.idleUntil(() -> main.findViewById(R.id.lv_answer) != null
                && ((ListView) main.findViewById(R.id.lv_answer)).getAdapter().getCount() > 0);
        ListView list = main.findViewById(R.id.lv_answer);

        // The first page holds 20 items, and the question asked above is the newest, at item 0.
        assertEquals(20, list.getAdapter().getCount());
        AskAnswerObj mine = (AskAnswerObj) list.getAdapter().getItem(0);
        assertEquals("怎样预习新课效果最好？", mine.content);
        View pictures = Inquiry.row(list, "23");
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.gv_img).getVisibility());
        assertEquals(View.GONE, pictures.findViewById(R.id.tv_delete).getVisibility()); // someone else's: no delete
        // Question "22" shows a video player and question "21" a voice panel.
        assertEquals(View.VISIBLE, Inquiry.row(list, "22").findViewById(R.id.video_player).getVisibility());
        assertEquals(View.VISIBLE, Inquiry.row(list, "21").findViewById(R.id.ll_voice).getVisibility());

        int row = Inquiry.position(list, "23");
        // The row view and its position are passed as a real tap would pass them; the detail must
        // receive the question id as INTENT_ID.
        list.performItemClick(pictures, row, row);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("23", detail.getStringExtra("INTENT_ID"));

        // Paging only begins at the last row, index 19 of the 20.
        list.setSelection(19);
        TestServer.idleUntil(() -> list.getLastVisiblePosition() == 19);
        long t = SystemClock.uptimeMillis(); // a tap on the last row is no pull-up
        // A down and an up at the same point, 50 ms apart and with no movement between them; this
        // must not add the loading footer.
        main.findViewById(R.id.sw_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        main.findViewById(R.id.sw_layout).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 800, 0));
        assertEquals(0, list.getFooterViewsCount());
        StandInServer.stop(); // the next page fails to come, and the user pulls again
        Inquiry.pullUp(main.findViewById(R.id.sw_layout));
        assertEquals(1, list.getFooterViewsCount()); // loading
        TestServer.idleUntil(() -> list.getFooterViewsCount() == 0);
        TestServer.start();
        // With the server back, the same pull loads the next page, and the count grows past 20.
        Inquiry.pullUp(main.findViewById(R.id.sw_layout));
        TestServer.idleUntil(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() > 20);

        View delete = Inquiry.row(list, mine.id).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.find(confirm.getWindow().getDecorView(), "确认删除该条问答?") != null);
        confirm.findViewById(R.id.tv_ok).performClick();
        // The row leaves the list as soon as the delete is confirmed, before the server has
        // answered.
        assertEquals(-1, Inquiry.position(list, mine.id));
        // Calls inquiry/lists with type "1" until the response no longer contains the deleted id.
        TestServer.idleUntil(() -> !Inquiry.post("inquiry/lists", me.token, "type", "1").contains("\"id\":\"" + mine.id + "\"")); // the server has deleted it
        main.sendBroadcast(new Intent("UPDATE_ASK_LIST")); // as after asking: the feed reloads from the first page
        // The reload brings back exactly one page of 20.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals(-1, Inquiry.position(list, mine.id));

        // Empties the queue of started activities, so the null check below sees only what the ask
        // button starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the other tabs' requests (permissions) are not this job's
        }
        main.findViewById(R.id.iv_add_question).performClick(); // not approved
        assertEquals("请先认证身份", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
