/*
 * Logs in as a teacher, opens the own-articles list and waits on the adapter count, since the
 * three rows arrive from the test server asynchronously. One test clicks a row and builds the
 * reader from the intent that click started. The other pages past the end, refreshes, and checks
 * the list position and a row's tag views. The short looper idle after loading lets the ListView
 * lay out its child views; getChildAt and isShown depend on that.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.mine.MineTests.nextPageAfterAFailure;
import static com.renvenia.onlive.module.mine.MineTests.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The teacher's own articles, which keep their place and show each tag once, and the reader opened from them with the article's id. */
@RunWith(RobolectricTestRunner.class)
public class TextDetailTest {

    @Test
    public void myArticleOpensInTheReaderByItsId() {
        TestServer.logIn("13800000001", "teacher1");
        MyTextActivity mine = Robolectric.buildActivity(MyTextActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lv_text);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows lay out
        assertTrue(TestServer.find(list, "错题本的正确用法").isShown());
        assertNull(TestServer.find(list, "汉语")); // an article has no language

        // Earlier started activities are cleared, so the next one read is the one this click
        // starts.
        shadowOf(mine).clearNextStartedActivities();
        // Row 1 is the article with id 2, as the reader's URL below shows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), opened.getComponent().getClassName());
        TextDetailActivity reader = Robolectric.buildActivity(TextDetailActivity.class, opened).setup().get();
        WebView page = reader.findViewById(R.id.web_view);
        assertEquals("https://app.edu-host.example/h5/article/index?id=2", shadowOf(page).getLastLoadedUrl());
        TestServer.idleUntil(() -> shadowOf(reader).getBroadcastIntents().stream() // the read is counted: the feeds reload
                .anyMatch(sent -> "UPDATE_FIND_LIST".equals(sent.getAction())));
    }

    @Test
    public void myArticlesStayWhereTheyAreOnTheNextPageEvenAfterAFailureAndShowEachTagOnce() {
        TestServer.logIn("13800000001", "teacher1");
        MyTextActivity mine = Robolectric.buildActivity(MyTextActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lv_text);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
        nextPageAfterAFailure(list, 3); // there is no second page
        // Position 2 is the last of the three rows, so the failed and then empty next-page load
        // did not move the list.
        assertEquals(2, list.getLastVisiblePosition());

        // Row 0 is brought back into view so that getChildAt(0) below is the first article.
        list.setSelection(0);
        pullDown(list);
        TestServer.idleUntil(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows lay out
        ViewGroup tags = list.getChildAt(0).findViewById(R.id.ll_container);
        // The refresh binds the row again, so exactly two tag views afterwards means its tags were
        // not added on top of those from the first load.
        assertEquals(2, tags.getChildCount());
        assertEquals("学习方法", ((TextView) tags.getChildAt(1)).getText().toString());
    }
}
