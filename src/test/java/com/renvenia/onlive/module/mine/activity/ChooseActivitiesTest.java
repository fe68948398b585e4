/*
 * Runs the three list picker screens with the same extras and the same tap, each fed a list of a
 * different element type under a different title. pick builds each picker, checks that the title
 * shows and that every item has a row, taps the name in one row, and returns the result intent.
 * The test then reads AREA_ID and AREA_NAME from that intent, whichever picker produced it.
 */
package com.renvenia.onlive.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.OtherParseObj;
import com.renvenia.onlive.bean.parseInner.TypeParseObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each list picker shows the list and title it is given and hands back the chosen id and name. */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivitiesTest {

    /** Opens the picker as AddQuestionActivity does, taps the row at position and returns what it hands back. */
    private static Intent pick(Class<? extends Activity> picker, int listId, Serializable list, String title, int position) {
        Intent intent = new Intent().putExtra("AREA_LIST", list).putExtra("TITLE_NAME", title);
        Activity activity = Robolectric.buildActivity(picker, intent).setup().get();
        assertNotNull(TestServer.find(activity.getWindow().getDecorView(), title));
        ListView rows = activity.findViewById(listId);
        // The adapter count must equal the list size, so no item is dropped or repeated.
        assertEquals(((List<?>) list).size(), rows.getAdapter().getCount());
        // The row view is built straight from the adapter at the given position, so any position
        // works even if it is not laid out; tapping its tv_name is what finishes the picker.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.tv_name).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static OtherParseObj other(String id, String name) {
        OtherParseObj item = new OtherParseObj();
        item.id = id;
        item.name = name;
        return item;
    }

    @Test
    public void eachPickerShowsItsListAndHandsBackTheChosenIdAndName() {
        ArrayList<TypeParseObj.TypeObj> stages = new ArrayList<>();
        for (String name : new String[]{"小学", "初中", "高中"}) {
            // TypeObj is an inner class, so each instance needs an enclosing TypeParseObj.
            TypeParseObj.TypeObj stage = new TypeParseObj().new TypeObj();
            // The ids are 10, 11 and 12 by position, so picking position 1 must hand back 11
            // together with 初中.
            stage.id = String.valueOf(stages.size() + 10);
            stage.name = name;
            stages.add(stage);
        }
        Intent stage = pick(AreaChooseActivity.class, R.id.lv_area, stages, "学段选择", 1);
        assertEquals("11", stage.getStringExtra("AREA_ID"));
        assertEquals("初中", stage.getStringExtra("AREA_NAME"));

        Intent grade = pick(SchoolChooseActivity.class, R.id.lv_school,
                new ArrayList<>(List.of(other("21", "初一"), other("22", "初二"))), "年级选择", 0);
        assertEquals("21", grade.getStringExtra("AREA_ID"));
        assertEquals("初一", grade.getStringExtra("AREA_NAME"));

        Intent subject = pick(GradeChooseActivity.class, R.id.lv_grade,
                new ArrayList<>(List.of(other("31", "语文"), other("32", "数学"), other("33", "英语"))), "学科选择", 2);
        assertEquals("33", subject.getStringExtra("AREA_ID"));
        assertEquals("英语", subject.getStringExtra("AREA_NAME"));
    }
}
