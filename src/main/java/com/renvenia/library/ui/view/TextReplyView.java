/*
 * Comment box with a reply control. A click on the reply view hands non-empty input to the
 * listener registered through initEvent, then clears the box.
 */
package com.renvenia.library.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.library.R;

/**
 * 文字回复视图
 */

public class TextReplyView extends LinearLayout {

    private OperateInter mOperateInter;

    public TextReplyView(Context context) {
        this(context, null);
    }

    public TextReplyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = View.inflate(context, R.layout.view_textreply, null);

        EditText et_content = rootView.findViewById(R.id.et_content);
        TextView tv_reply   = rootView.findViewById(R.id.tv_reply);

        initAction(et_content, tv_reply);

        addView(rootView);
    }

    private void initAction(final EditText et_content, TextView tv_reply) {
        tv_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = et_content.getText();
                // Empty input is ignored. Without a listener the text also stays in the box, so
                // nothing typed is lost.
                if (TextUtils.isEmpty(text)) return;

                if (mOperateInter != null) {
                    mOperateInter.replayEvent(text);
                    et_content.setText("");
                }

            }
        });
    }

    /**
     * The click handler reads the field on each click, so the most recently set listener receives
     * the text, and null turns sending off.
     */
    public void initEvent(OperateInter operateInter) {
        this.mOperateInter = operateInter;
    }

    public interface OperateInter {
        void replayEvent(CharSequence charText);
    }
}
