/*
 * Opens a lesson in CurriculumDesActivity, switches to its comments tab, and checks sending,
 * listing and paging of comments against the test server. openComments logs in, builds the
 * activity and waits for a full first page of 20 comments. It stores the list in the comments
 * field that first reads, so first is only meaningful after openComments. A second openComments
 * builds a fresh activity, which shows whether a comment was stored rather than only shown
 * locally.
 */
package com.renvenia.onlive.module.curriculum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.InteractionParseInnerObj;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.mine.MineTests;
import com.renvenia.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A lesson's comments (tab 互动): newest first, a sent one is kept and shows on reload, an empty one sends nothing, the auth gate, a failed next page comes on the next pull. */
@RunWith(RobolectricTestRunner.class)
public class InteractFragmentTest {

    /**
     * Replaced on every openComments call, so after a reopen first() reads the new screen's list.
     */
    private ListView comments;

    private CurriculumDesActivity openComments(String phone, String password) {
        TestServer.logIn(phone, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumDesActivity.class)
                .putExtra("INTENT_ID", "101").putExtra("COURSE_ID", "1")
                .putExtra("media_type", "videoondemand").putExtra("decode_type", "software");
        CurriculumDesActivity course = Robolectric.buildActivity(CurriculumDesActivity.class, intent).setup().get();
        ((TabLayout) course.findViewById(R.id.tl_navigation)).getTabAt(1).select();
        comments = course.findViewById(R.id.lv_interact);
        // Waits for the adapter to be set and to hold 20 rows, the size of the first page.
        TestServer.idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 20);
        return course;
    }

    private InteractionParseInnerObj first() {
        return (InteractionParseInnerObj) comments.getAdapter().getItem(0);
    }

    @Test
    public void aSentCommentIsKeptAndShowsFirstAnEmptyOneSendsNothing() {
        CurriculumDesActivity course = openComments("13800000002", "student1");
        ListAdapter adapter = comments.getAdapter();
        String newest = first().content;

        // Sending with empty input shows no toast and leaves the newest comment in place.
        course.findViewById(R.id.rl_send).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(newest, first().content);

        EditText input = course.findViewById(R.id.et_content);
        // The surrounding spaces are expected to be trimmed: the row checked below holds the text
        // without them.
        input.setText("  这一讲的例题很清楚  ");
        course.findViewById(R.id.rl_send).performClick();
        // The send result arrives asynchronously, so the test polls until a toast appears.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(comments.getCount(), adapter.getCount()); // the list and its rows agree while the page reloads
        TestServer.idleUntil(() -> "这一讲的例题很清楚".equals(first().content));
        assertEquals("小李", first().username);
        assertEquals("", input.getText().toString());
        // The new comment takes row 0 and the previous newest moves to row 1. The count stays 20
        // because the first page is reloaded rather than appended to.
        assertEquals(newest, ((InteractionParseInnerObj) adapter.getItem(1)).content);
        assertEquals(20, adapter.getCount());

        openComments("13800000002", "student1");
        assertEquals("这一讲的例题很清楚", first().content);
        // With the server stopped, the pull-up request for page two fails. finally restarts it, so
        // the steps below and later tests have a server even if the wait throws.
        StandInServer.stop(); // the next page fails to come
        try {
            MineTests.pullUp(comments);
            // The loading footer is removed once the request has failed.
            TestServer.idleUntil(() -> comments.getFooterViewsCount() == 0);
        } finally {
            TestServer.start();
        }
        // Pulling again asks for the failed page, and a count above 20 shows it arrived.
        MineTests.pullUp(comments);
        TestServer.idleUntil(() -> comments.getFooterViewsCount() == 0 && comments.getAdapter().getCount() > 20);
    }

    @Test
    public void anUnapprovedUserCannotComment() {
        // This account is not identity-verified, so sending is refused with a toast.
        CurriculumDesActivity course = openComments("13800000004", "student4");
        String newest = first().content;
        ((EditText) course.findViewById(R.id.et_content)).setText("我也想说");
        course.findViewById(R.id.rl_send).performClick();
        assertEquals("请先认证身份", ShadowToast.getTextOfLatestToast());

        // Reopens as the verified user to confirm the refused comment was not stored.
        openComments("13800000002", "student1");
        assertEquals(newest, first().content);
    }
}
