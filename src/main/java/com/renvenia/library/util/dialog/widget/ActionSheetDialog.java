package com.renvenia.library.util.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list of choices across the bottom of the screen, with a 取消 row under them. The view is the
 * one the sheet's actions are for; the sheet itself only shows the item names.
 */
public class ActionSheetDialog extends NormalListDialog {

    public ActionSheetDialog(Context context, String[] items, View view) {
        super(context, items);
        getWindow().setGravity(Gravity.BOTTOM);
        widthScale(1);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(COLOR_ACCENT);
        cancel.setTextSize(16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(12), 0, dp(12));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        mRoot.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, dp(6));
        mRoot.addView(cancel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        mTitle.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
        return this;
    }
}
