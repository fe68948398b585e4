/*
 * Row holder that binds only the shared header fields of AnswerBaseHolder.
 */
package com.renvenia.onlive.module.answer.adapter.holder;

import android.view.View;

public class AnswerDefHolder extends AnswerBaseHolder {
    public AnswerDefHolder(View itemView) {
        super(itemView);
    }
}
