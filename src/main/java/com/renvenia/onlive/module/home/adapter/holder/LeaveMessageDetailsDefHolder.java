/*
 * Plain message row that uses only the base holder's date, avatar, name and delete handling.
 */
package com.renvenia.onlive.module.home.adapter.holder;

import android.view.View;

public class LeaveMessageDetailsDefHolder extends LeaveMessageDetailsBaseHolder {

    public LeaveMessageDetailsDefHolder(View view) {
        super(view);
    }

}
