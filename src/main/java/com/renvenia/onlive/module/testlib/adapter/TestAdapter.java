/*
 * Binds each TestInfoObj to one row of a list built on LKBaseSingleAdapter: convert finds three
 * TextViews in the row through the view holder and fills them with the item's name, time_limit_str
 * and train_num.
 */
package com.renvenia.onlive.module.testlib.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.TestInfoObj;

import java.util.List;

public class TestAdapter extends LKBaseSingleAdapter<TestInfoObj,LKBaseViewHolder> {


    /**
     * The layout given here must contain views with ids tv_title, tv_time and tv_num, because
     * convert looks up all three on every row.
     */
    public TestAdapter(int layoutResId, @Nullable List<TestInfoObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, TestInfoObj item) {
        super.convert(helper, item);
        TextView tv_title,tv_time,tv_num;

        tv_title = helper.getView(R.id.tv_title);
        tv_time = helper.getView(R.id.tv_time);
        tv_num = helper.getView(R.id.tv_num);

        tv_title.setText(item.name);
        tv_time.setText(item.time_limit_str);
        tv_num.setText(item.train_num);
    }


}
