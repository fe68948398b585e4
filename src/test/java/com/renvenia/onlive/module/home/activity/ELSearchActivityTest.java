/*
 * Logs in as a seeded student, opens the search screen and waits for its hot tags to arrive. It
 * then taps one tag and checks three things: the word lands in the input, every result matches the
 * word, and the tag panel hides. A result row is opened and its intent is checked. Finally the
 * input is cleared and the test checks that the screen returns to its tag state. Row titles are
 * read and rows clicked through helpers from the curriculum tests.
 */
package com.renvenia.onlive.module.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumFilterActivityTest;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumFragmentTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Course search: the hot tags, a tag searching for its word (only matching courses), an empty search showing the tags again. */
@RunWith(RobolectricTestRunner.class)
public class ELSearchActivityTest {

    @Test
    public void aTagSearchesItsWordAndAnEmptySearchShowsTheTagsAgain() {
        TestServer.logIn("13800000002", "student1");
        ELSearchActivity search = Robolectric.buildActivity(ELSearchActivity.class).setup().get();
        View tags = search.findViewById(R.id.v_elHotLabel);
        RecyclerView results = search.findViewById(R.id.rv_data);
        // The tags come from the server asynchronously, so the looper runs until "物理" exists
        // before any tag is looked up or clicked.
        TestServer.idleUntil(() -> TestServer.find(tags, "物理") != null);
        assertTrue(TestServer.find(tags, "赵老师") != null);

        TestServer.find(tags, "物理").performClick();
        EditText input = search.findViewById(R.id.et_content);
        assertEquals("物理", input.getText().toString());
        // The result list fills asynchronously after the tap, so the test waits for the three
        // titles it expects before checking that each one contains the word.
        TestServer.idleUntil(() -> CurriculumFilterActivityTest.titles(results).size() == 3);
        for (String title : CurriculumFilterActivityTest.titles(results)) {
            assertTrue(title, title.contains("物理"));
        }
        assertEquals(View.GONE, tags.getVisibility());

        // The titles are read again after the wait, so index 0 is the first row actually bound.
        List<String> found = CurriculumFilterActivityTest.titles(results);
        CurriculumFragmentTest.clickRow(TestServer.find(results, found.get(0)));
        Intent course = shadowOf(search).getNextStartedActivity();
        assertEquals(CurriculumDesActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("software", course.getStringExtra("decode_type"));

        // No looper idle follows the clear, so the tag panel's return and the emptied result list
        // must both happen straight from the text change.
        input.setText("");
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertTrue(CurriculumFilterActivityTest.titles(results).isEmpty());
    }
}
