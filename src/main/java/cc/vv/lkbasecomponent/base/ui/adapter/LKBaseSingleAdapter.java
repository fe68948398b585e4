/*
 * Base for one-layout RecyclerView adapters on BaseQuickAdapter, typed to LKBaseViewHolder. The
 * constructor passes layout and list straight through, and convert binds nothing unless a subclass
 * overrides it.
 */
package cc.vv.lkbasecomponent.base.ui.adapter;

import android.support.annotation.Nullable;

import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 描述：单一布局的 RecyclerView 适配器基类
 */
public abstract class LKBaseSingleAdapter<T, VH extends LKBaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public LKBaseSingleAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(VH helper, T item) {
    }
}
