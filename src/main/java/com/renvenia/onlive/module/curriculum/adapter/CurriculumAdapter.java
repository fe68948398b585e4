/*
 * Binds course search results to list rows. Each row gets a cover image sized to a third of the
 * screen width at a 3:2 ratio, plus the title, creation date and view count. convert looks up the
 * row's views and hands them to initImgView and initOtherView.
 */
package com.renvenia.onlive.module.curriculum.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.CurriculumSearchParseInnerObj;

import java.util.List;

public class CurriculumAdapter extends LKBaseSingleAdapter<CurriculumSearchParseInnerObj, LKBaseViewHolder> {

    /**
     * Computed once when the adapter is built, using integer division; a 1080-pixel-wide screen
     * gives a width of 360 and a height of 360*2/3 = 240.
     */
    private int mVideoWidth = LKScreenUtil.getScreenWidth() / 3;
    private int mVideoHeight = mVideoWidth * 2 / 3;

    public CurriculumAdapter(int layoutResId, @Nullable List<CurriculumSearchParseInnerObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, CurriculumSearchParseInnerObj item) {
        super.convert(helper, item);
        ImageView ivImg = helper.getView(R.id.iv_curriculumImg);
        TextView tvTitle = helper.getView(R.id.tv_curriculumTitle);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvLookNum = helper.getView(R.id.tv_lookNum);
        initImgView(ivImg, item);
        initOtherView(tvTitle, tvTime, tvLookNum, item);
    }

    private void initOtherView(TextView tvTitle, TextView tvTime, TextView tvLookNum, CurriculumSearchParseInnerObj item) {
        tvTitle.setText(item.title);
        // createdTime is shown as a date only, in year-month-day form, through the shared
        // LKTimeUtil instance.
        tvTime.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", item.createdTime));
        tvLookNum.setText(String.valueOf(item.hitNum));
    }

    private void initImgView(ImageView ivImg, CurriculumSearchParseInnerObj item) {
        // The size is written into the image view's existing layout params on every bind. The
        // cover path is then appended to a fixed host prefix to form the image URL, and the
        // placeholder icon shows until loading finishes.
        ViewGroup.LayoutParams lp = ivImg.getLayoutParams();
        lp.width = mVideoWidth;
        lp.height = mVideoHeight;
        LKImage.load().load(TextUtils.concat("https://app.courses.example",item.cover).toString()).placeHolder(R.mipmap.icon_curriculum_def).into(ivImg);
    }
}
