/*
 * Holds the header views shared by every answer row type and fills them on bind. The constructor
 * looks the views up once, and initBaseData stores the Activity for subclasses and writes fixed
 * title and count text.
 */
package com.renvenia.onlive.module.answer.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;

public class AnswerBaseHolder extends RecyclerView.ViewHolder {
    protected View v_rootView;
    private TextView tv_answerTitle;
    private TextView tv_collectNum;
    private TextView tv_answerMsgNum;
    private TextView tv_time;
    protected Activity mActivity;

    protected AnswerBaseHolder(View itemView) {
        super(itemView);
        // Protected so subclasses can attach their row click listeners here.
        v_rootView = itemView.findViewById(R.id.v_rootView);
        tv_answerTitle = itemView.findViewById(R.id.tv_answerTitle);
        tv_collectNum = itemView.findViewById(R.id.tv_collectNum);
        tv_answerMsgNum = itemView.findViewById(R.id.tv_answerMsgNum);
        tv_time = itemView.findViewById(R.id.tv_time);
    }

    public void initBaseData(Activity activity, String data) {
        this.mActivity = activity;
        tv_answerTitle.setText("坚持阅读什么类型的读书，能快速提升阅读理解能力?");
        tv_collectNum.setText("999");
        tv_answerMsgNum.setText("999");

        // The current time is read at bind, so a row shows the date it was last bound.
        tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", System.currentTimeMillis()));
    }
}
