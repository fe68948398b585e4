/*
 * Builds a message dialog's views in code inside BaseDialog's mRoot: a title, an accent line under
 * it, the content, a divider and a row of two equal-width buttons. The fluent setters then change
 * the text, visibility and layout of these views. The title and its line start hidden. title()
 * shows the title and reapplies the stored style, so the line follows the style. Both buttons show
 * by default, with 取消 and 确定.
 */
package com.renvenia.library.util.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.library.util.dialog.listener.OnBtnClickL;
import com.renvenia.library.util.dialog.widget.base.BaseDialog;

/**
 * A message dialog: an optional title, the content and one or two buttons in a row. Button i
 * shows btnText's i-th text and calls setOnBtnClickL's i-th listener; a button without a
 * listener closes the dialog. Setters may be called before or after show().
 */
public class NormalDialog extends BaseDialog {
    private final TextView mTitle;
    private final View mTitleLine;
    private final TextView mContent;
    /**
     * Parallel with mListeners: index 0 is the left button and index 1 the right one.
     */
    private final TextView[] mBtns = new TextView[2];
    private final OnBtnClickL[] mListeners = new OnBtnClickL[2];
    /**
     * Kept so title() can reapply the style once the title becomes visible.
     */
    private int mStyle;

    public NormalDialog(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(COLOR_TEXT);
        mTitle.setTextSize(20);
        mTitle.setPadding(dp(15), dp(15), dp(15), dp(5));
        // Hidden until title() is called, so an untitled dialog shows only the content and
        // buttons.
        mTitle.setVisibility(View.GONE);
        mRoot.addView(mTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleLine = new View(context);
        mTitleLine.setBackgroundColor(COLOR_ACCENT);
        mTitleLine.setVisibility(View.GONE);
        mRoot.addView(mTitleLine, ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
        mContent = new TextView(context);
        mContent.setTextColor(Color.parseColor("#666666"));
        mContent.setTextSize(16);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(dp(15), dp(20), dp(15), dp(20));
        mRoot.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        // This divider's height is 1 pixel, not 1 dp.
        mRoot.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout btnRow = new LinearLayout(context);
        for (int i = 0; i < mBtns.length; i++) {
            // A final copy of i is needed so each anonymous click listener refers to its own
            // button slot.
            final int index = i;
            mBtns[i] = new TextView(context);
            mBtns[i].setGravity(Gravity.CENTER);
            mBtns[i].setTextColor(COLOR_ACCENT);
            mBtns[i].setTextSize(16);
            mBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so setOnBtnClickL works after
                    // construction. A listener does not dismiss the dialog itself; the dialog
                    // stays open unless the listener closes it.
                    if (mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly between visible buttons. A GONE
            // button gives its share to the other, which then spans the row.
            btnRow.addView(mBtns[i], new LinearLayout.LayoutParams(0, dp(45), 1));
        }
        mRoot.addView(btnRow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Default labels; btnText can replace them later.
        btnText("取消", "确定");
    }

    public NormalDialog title(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        // Reapplying the style lets style 0 show the accent line now that the title is visible.
        return style(mStyle);
    }

    public NormalDialog content(String content) {
        mContent.setText(content);
        return this;
    }

    /**
     * 0: the title on the left over an accent line; 1: the title centred, no line.
     */
    public NormalDialog style(int style) {
        mStyle = style;
        mTitle.setGravity(style == 1 ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The line shows only for style 0 with a visible title. Any style other than 0 or 1 gets a
        // left-aligned title and no line.
        mTitleLine.setVisibility(style == 0 && mTitle.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        mContent.setGravity(gravity);
        return this;
    }

    public NormalDialog titleTextSize(float sp) {
        mTitle.setTextSize(sp);
        return this;
    }

    /**
     * How many buttons show (1 or 2), counted from the left.
     */
    public NormalDialog btnNum(int btnNum) {
        for (int i = 0; i < mBtns.length; i++) {
            // btnNum(1) keeps the left button and hides the right one. A value of 0 or less hides
            // both; a value above 2 shows both.
            mBtns[i].setVisibility(i < btnNum ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public NormalDialog btnText(String... texts) {
        // Texts beyond two are ignored. Fewer texts leave the other labels unchanged, e.g.
        // btnText("好") relabels only the left button.
        for (int i = 0; i < texts.length && i < mBtns.length; i++) {
            mBtns[i].setText(texts[i]);
        }
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Listeners beyond two are ignored. Passing one listener leaves the right slot as it was,
        // null by default, which makes that button dismiss.
        for (int i = 0; i < listeners.length && i < mListeners.length; i++) {
            mListeners[i] = listeners[i];
        }
    }
}
