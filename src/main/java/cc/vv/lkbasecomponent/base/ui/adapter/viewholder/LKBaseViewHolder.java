/*
 * BaseViewHolder subclass that adds no behaviour; it is the holder type LKBaseSingleAdapter
 * requires.
 */
package cc.vv.lkbasecomponent.base.ui.adapter.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：LKBaseSingleAdapter 的 ViewHolder
 */
public class LKBaseViewHolder extends BaseViewHolder {

    public LKBaseViewHolder(View view) {
        super(view);
    }
}
