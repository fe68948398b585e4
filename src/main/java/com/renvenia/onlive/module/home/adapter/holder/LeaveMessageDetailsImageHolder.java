/*
 * Binds an image-type message row. Everything it shows comes from the base holder, which must be
 * bound first through initBaseData.
 */
package com.renvenia.onlive.module.home.adapter.holder;

import android.text.TextUtils;
import android.view.View;

public class LeaveMessageDetailsImageHolder extends LeaveMessageDetailsBaseHolder {

    public LeaveMessageDetailsImageHolder(View view) {
        super(view);
    }

    /**
     * Reads mInnerObj, set by initBaseData, and branches only on a target of left or right.
     */
    public void initData() {
        if (TextUtils.equals(mInnerObj.target, "left")) {//左边

        }else if (TextUtils.equals(mInnerObj.target, "right")) {//右边

        }
    }
}
