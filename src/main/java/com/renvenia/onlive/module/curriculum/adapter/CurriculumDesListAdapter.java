/*
 * Binds one lesson entry per row: its title, a status or scheduled-time line, a tag icon, and text
 * colors that depend on whether learning has started. The activity is kept only to resolve color
 * resources.
 */
package com.renvenia.onlive.module.curriculum.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.CurriculumDesInnerObj;

import java.util.List;

public class CurriculumDesListAdapter extends LKBaseSingleAdapter<CurriculumDesInnerObj.InnerData, LKBaseViewHolder> {

    private LKBaseActivity mActivity;

    public CurriculumDesListAdapter(LKBaseActivity mActivity,int layoutResId, @Nullable List<CurriculumDesInnerObj.InnerData> data) {
        super(layoutResId, data);
        this.mActivity=mActivity;
    }

    @Override
    protected void convert(LKBaseViewHolder helper, CurriculumDesInnerObj.InnerData item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_des1,item.title);
        // The second line defaults to the not-started label when is_learn is exactly "nostart",
        // and to the learned label otherwise, including when is_learn is null.
        String timeString = TextUtils.equals(item.is_learn,"nostart")?"待学":"已学";
        View v = helper.getView(R.id.iv_tag);
        // A booked lesson (is_book "1") whose progressStatus is "created" shows the tag and
        // replaces the label with its createdTime, down to the minute. Any other combination hides
        // the tag, which must be reset explicitly because rows are reused.
        if (TextUtils.equals(item.is_book,"1") && TextUtils.equals(item.progressStatus,"created")){
            v.setVisibility(View.VISIBLE);
            timeString = LKTimeUtil.getInstance().formatTime("yyyy-MM-dd  HH:mm",item.createdTime);
        }else {
            v.setVisibility(View.GONE);
        }

        // Not-started rows use color_949494 for both text lines; every other row uses
        // color_6E6E6E.
        if (TextUtils.equals(item.is_learn,"nostart")){
            helper.setTextColor(R.id.tv_des1,mActivity.getResources().getColor(R.color.color_949494));
            helper.setTextColor(R.id.tv_des2,mActivity.getResources().getColor(R.color.color_949494));
        }else {
            helper.setTextColor(R.id.tv_des1,mActivity.getResources().getColor(R.color.color_6E6E6E));
            helper.setTextColor(R.id.tv_des2,mActivity.getResources().getColor(R.color.color_6E6E6E));
        }
        // Set last because the booked-lesson branch above may have replaced timeString.
        helper.setText(R.id.tv_des2, timeString);
    }
}
