/*
 * Binds featured course entries to list rows. Each row gets a cover image sized to a third of the
 * screen width at a 3:2 ratio, the title, creation date and view count, and four optional labels
 * for language, period, grade and subject. convert gathers the views, delegates the image and
 * common text to initImgView and initOtherView, then fills each label and shows or hides it.
 */
package com.renvenia.onlive.module.curriculum.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;

import java.util.List;

/**
 * 精选课程列表适配器
 */
public class PickCourseAdapter extends LKBaseSingleAdapter<CourseInfoObj, LKBaseViewHolder> {

    /**
     * Fixed when the adapter is created, using integer division; a 720-pixel-wide screen yields a
     * 240 by 160 image.
     */
    private int mVideoWidth = LKScreenUtil.getScreenWidth() / 3;
    private int mVideoHeight = mVideoWidth * 2 / 3;

    public PickCourseAdapter(int layoutResId, @Nullable List<CourseInfoObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, CourseInfoObj item) {
        super.convert(helper, item);
        ImageView ivImg = helper.getView(R.id.iv_curriculumImg);
        TextView tvTitle = helper.getView(R.id.tv_curriculumTitle);
        TextView tvLanguage = helper.getView(R.id.tv_language);
        TextView tvPeriod = helper.getView(R.id.tv_period);
        TextView tvGrade = helper.getView(R.id.tv_grade);
        TextView tvSubject = helper.getView(R.id.tv_subject);

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvLookNum = helper.getView(R.id.tv_lookNum);
        initImgView(ivImg, item);
        initOtherView(tvTitle, tvTime, tvLookNum, item);
        tvLanguage.setText(item.language);
        tvPeriod.setText(item.period);
        tvGrade.setText(item.grade);
        tvSubject.setText(item.subject);
        // Each label is hidden when its text is null or empty and shown otherwise; both branches
        // are needed because a recycled row may still be hidden from an earlier item that had no
        // value.
        if (TextUtils.isEmpty(item.language)) {
            tvLanguage.setVisibility(View.GONE);
        } else {
            tvLanguage.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.period)) {
            tvPeriod.setVisibility(View.GONE);
        } else {
            tvPeriod.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.grade)) {
            tvGrade.setVisibility(View.GONE);
        } else {
            tvGrade.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.subject)) {
            tvSubject.setVisibility(View.GONE);
        } else {
            tvSubject.setVisibility(View.VISIBLE);
        }
    }

    private void initOtherView(TextView tvTitle, TextView tvTime, TextView tvLookNum, CourseInfoObj item) {
        tvTitle.setText(item.title);
        // The date is shown in year-month-day form only, ignoring the time of day in createdTime.
        tvTime.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", item.createdTime));
        tvLookNum.setText(String.valueOf(item.hitNum));
    }

    private void initImgView(ImageView ivImg, CourseInfoObj item) {
        // The image view's current layout params are resized on each bind. The cover path is then
        // appended to a fixed host prefix and loaded, with the default course icon as the
        // placeholder.
        ViewGroup.LayoutParams lp = ivImg.getLayoutParams();
        lp.width = mVideoWidth;
        lp.height = mVideoHeight;
        LKImage.load().load(TextUtils.concat("https://app.courses.example", item.cover).toString()).placeHolder(R.mipmap.icon_curriculum_def).into(ivImg);
    }
}
