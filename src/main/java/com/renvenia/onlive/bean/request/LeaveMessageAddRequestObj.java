/*
 * Request body for adding a leave message: the constructor stores a type, a target id and the
 * content, each marked non-null, as public fields.
 */
package com.renvenia.onlive.bean.request;

import android.support.annotation.NonNull;

import com.renvenia.library.bean.ELRequestBaseObj;

public class LeaveMessageAddRequestObj extends ELRequestBaseObj {


    public String type;
    public String toId;
    public String content;
    public LeaveMessageAddRequestObj(@NonNull String type, @NonNull String toId, @NonNull String content) {
        this.type =type;
        this.toId =toId;
        this.content =content;

    }
}
