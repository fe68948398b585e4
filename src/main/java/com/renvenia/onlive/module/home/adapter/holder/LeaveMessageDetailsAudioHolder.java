/*
 * Binds an audio-type message row. Date, avatar, name and delete handling come from the base
 * holder, so initBaseData must run first.
 */
package com.renvenia.onlive.module.home.adapter.holder;

import android.text.TextUtils;
import android.view.View;

public class LeaveMessageDetailsAudioHolder extends LeaveMessageDetailsBaseHolder {

    public LeaveMessageDetailsAudioHolder(View view) {
        super(view);
    }

    /**
     * Reads mInnerObj, which initBaseData sets, and branches only on a target of left or right.
     */
    public void initData() {
        if (TextUtils.equals(mInnerObj.target, "left")) {//左边
        }else if (TextUtils.equals(mInnerObj.target, "right")) {//右边
        }
    }
}
