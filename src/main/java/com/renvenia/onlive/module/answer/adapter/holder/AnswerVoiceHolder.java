/*
 * Binds a voice answer row by wiring click handling only; it sets no content beyond the shared
 * header.
 */
package com.renvenia.onlive.module.answer.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;

public class AnswerVoiceHolder extends AnswerBaseHolder {

    private LinearLayout v_voice;
    private ImageView iv_voice;

    public AnswerVoiceHolder(View itemView) {
        super(itemView);
        v_voice = itemView.findViewById(R.id.v_voice);
        iv_voice = itemView.findViewById(R.id.iv_voice);

    }

    public void initData() {

        initEvent();
    }

    private void initEvent() {
        // An empty listener still makes the row clickable, so taps on it are consumed with no
        // action, while only the v_voice area shows a toast.
        v_rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        v_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LKToastUtil.showToastShort("语音类型点击事件");
            }
        });
    }
}
