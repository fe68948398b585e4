/*
 * Checks SuperAdapter's row recycling under a ListView. A convertView of the same layout comes
 * back with the same ViewHolder and child views, rebound to the new item. After updateLayout, a
 * recycled row from the old layout is not reused.
 */
package com.renvenia.library.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperAdapterTest {

    @Test
    public void aRecycledRowKeepsItsHolderAndViewsUntilTheLayoutChanges() {
        // convert appends the holder it got on each getView, so holders.get(i) is the holder used
        // for the i-th call.
        final List<ViewHolder> holders = new ArrayList<>();
        SuperAdapter<String> adapter = new SuperAdapter<String>(RuntimeEnvironment.getApplication(),
                Arrays.asList("语文", "数学", "英语"), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holders.add(holder);
                holder.setText(android.R.id.text1, item);
            }
        };
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        // With no convertView, a new row is inflated and a holder is created for it.
        View row = adapter.getView(0, null, parent);
        TextView text = holders.get(0).getView(android.R.id.text1);
        View reused = adapter.getView(1, row, parent);
        assertSame(row, reused);
        assertSame(holders.get(0), holders.get(1));
        assertSame(text, holders.get(1).getView(android.R.id.text1));
        // The old TextView now shows the second item, which proves convert ran on the recycled
        // holder.
        assertEquals("数学", text.getText().toString());

        // simple_list_item_2 differs from the layout given at construction, so the old row no
        // longer fits.
        adapter.updateLayout(android.R.layout.simple_list_item_2);
        View fresh = adapter.getView(2, reused, parent);
        assertNotSame(reused, fresh);
        assertNotSame(holders.get(1), holders.get(2));
    }
}
