/*
 * Renders filter options as text rows whose selected state follows each item's isSelected flag.
 */
package com.renvenia.onlive.module.curriculum.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.CurriculumFilterObj;

import java.util.List;

public class CutticulumFilterViewAdapter extends LKBaseSingleAdapter<CurriculumFilterObj, LKBaseViewHolder> {
    public CutticulumFilterViewAdapter(int layoutResId, @Nullable List<CurriculumFilterObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, CurriculumFilterObj item) {
        super.convert(helper, item);
        TextView view = helper.getView(R.id.tv_des);
        view.setText(item.name);
        // Setting the state on every bind, true or false, keeps a reused row from carrying over
        // the previous item's selection.
        view.setSelected(item.isSelected);
    }
}
