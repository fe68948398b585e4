/*
 * Binds a text message row. The base holder shows the date, avatar and name, and this class adds
 * the message text to whichever side the item's target names.
 */
package com.renvenia.onlive.module.home.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.onlive.R;

public class LeaveMessageDetailsTextHolder extends LeaveMessageDetailsBaseHolder {
    private TextView tv_leftContent;
    private TextView tv_rightContent;

    /**
     * Looks up both content views once, so that binding only has to pick one of them.
     */
    public LeaveMessageDetailsTextHolder(View view) {
        super(view);
        tv_leftContent = view.findViewById(R.id.tv_leftContent);
        tv_rightContent = view.findViewById(R.id.tv_rightContent);
    }

    public void initData() {
        // Only the visible side's text is set. With any other target nothing is written, and the
        // base holder has already hidden both bubbles.
        if (TextUtils.equals(mInnerObj.target, "left")) {//左边
            tv_leftContent.setText(mInnerObj.content);
        }else if (TextUtils.equals(mInnerObj.target, "right")) {//右边
            tv_rightContent.setText(mInnerObj.content);
        }
    }
}
