/*
 * Builds an answer row showing three equal images side by side. The image size is computed once
 * per holder from the screen width. initData rebuilds the image strip on every bind and then
 * attaches the row's click toast.
 */
package com.renvenia.onlive.module.answer.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;

public class AnswerImgHolder extends AnswerBaseHolder {

    private LinearLayout v_imgRoot;
    private int mImgWidth;
    private int mImgHeight;

    public AnswerImgHolder(View itemView) {
        super(itemView);
        // Screen width minus 40 dp, split three ways: at 1080 px and 3 px per dp, (1080 − 120) / 3
        // = 320 px wide and 320 × 2 / 3 = 213 px high after integer division.
        mImgWidth = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(40.0F)) / 3;
        mImgHeight = mImgWidth * 2 / 3;
        v_imgRoot = itemView.findViewById(R.id.v_imgRoot);
    }

    public void initData() {
        // A recycled holder keeps its earlier children, so without clearing, each bind would add
        // three more images.
        v_imgRoot.removeAllViews();

        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImgWidth, mImgHeight);
            layoutParams.leftMargin = LKScreenUtil.dp2px(5.0F);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.icon_answer_def);

            v_imgRoot.addView(imageView);
        }

        initEvent();
    }

    private void initEvent() {
        v_rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LKToastUtil.showToastShort("图片类型点击事件");
            }
        });
    }
}
