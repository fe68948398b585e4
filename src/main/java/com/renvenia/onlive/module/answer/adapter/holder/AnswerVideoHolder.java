/*
 * Binds a video answer row by sizing the cover image to a 16:9 box spanning the screen less 30 dp
 * and setting its click toast. The size is computed once per holder, and initData applies it on
 * each bind.
 */
package com.renvenia.onlive.module.answer.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;

/**
 * 视频类型
 */

public class AnswerVideoHolder extends AnswerBaseHolder {

    private ImageView iv_video;
    private int mVideoWidth;
    private int mVideoHeight;

    public AnswerVideoHolder(View itemView) {
        super(itemView);
        // At 1080 px and 3 px per dp: 1080 − 90 = 990 px wide, and 990 × 9 / 16 = 556 px high once
        // the fraction is dropped.
        mVideoWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30.0F);
        mVideoHeight = mVideoWidth * 9 / 16;
        iv_video = itemView.findViewById(R.id.iv_video);
    }

    public void initData() {
        ViewGroup.LayoutParams layoutParams = iv_video.getLayoutParams();
        layoutParams.width = mVideoWidth;
        layoutParams.height = mVideoHeight;

        iv_video.setImageResource(R.mipmap.icon_live_def);

        initEvent();
    }

    private void initEvent() {
        v_rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LKToastUtil.showToastShort("视频类型点击事件");
            }
        });
    }
}
