/*
 * Builds a list dialog on the column BaseDialog provides: a title view sits above a ListView, and
 * the title stays hidden until title() sets it. The list's adapter renders each string of the
 * given array as a padded row. The item style fields are read each time a row is bound, so a
 * setter affects rows drawn after it is called. Clicks go through the list's item listener, which
 * closes the dialog and then calls the registered listener, if any.
 */
package com.renvenia.library.util.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenia.library.util.dialog.listener.OnOperItemClickL;
import com.renvenia.library.util.dialog.widget.base.BaseDialog;

/**
 * A list of choices under an optional title. A click on an item closes the dialog, then reports
 * the item's position to the listener.
 */
public class NormalListDialog extends BaseDialog {
    protected final TextView mTitle;
    protected final ListView mListView;
    /**
     * Kept as a field so titleBgColor and cornerRadius both change the same drawable the title
     * shows.
     */
    private final GradientDrawable mTitleBg = new GradientDrawable();
    private final String[] mItems;
    private int mItemTextColor = COLOR_TEXT;
    private int mItemPressColor = COLOR_LINE;
    private float mItemTextSize = 16;
    private OnOperItemClickL mListener;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        mItems = items;
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(16);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setPadding(dp(15), dp(10), dp(15), dp(10));
        mTitle.setBackgroundDrawable(mTitleBg);
        // Hidden by default so a dialog without a title shows no empty colored band.
        mTitle.setVisibility(View.GONE);
        // Added before the list, so the title stays on top in the vertical column.
        mRoot.addView(mTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = new ListView(context);
        mListView.setDivider(new ColorDrawable(COLOR_LINE));
        mListView.setDividerHeight(1);
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.length;
            }

            @Override
            public Object getItem(int position) {
                return mItems[position];
            }

            @Override
            public long getItemId(int position) {
                // The id is the position itself, so the listener's id and position arguments are
                // equal.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one; every style is reapplied below,
                // so a reused row never keeps another row's look.
                TextView item = convertView != null ? (TextView) convertView : new TextView(mContext);
                item.setText(mItems[position]);
                item.setTextColor(mItemTextColor);
                item.setTextSize(mItemTextSize);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(dp(15), dp(12), dp(15), dp(12));
                // Each row gets a new two-state background: the pressed state shows
                // mItemPressColor, and the empty state set, added last, matches every other state.
                StateListDrawable bg = new StateListDrawable();
                bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mItemPressColor));
                bg.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
                item.setBackgroundDrawable(bg);
                return item;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so anything the listener opens
                // appears after this dialog is gone.
                dismiss();
                if (mListener != null) {
                    mListener.onOperItemClick(parent, view, position, id);
                }
            }
        });
        mRoot.addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Defaults go through the public setters, so a later call to either setter reshapes the
        // same drawables.
        titleBgColor(COLOR_ACCENT);
        cornerRadius(5);
    }

    public NormalListDialog title(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public NormalListDialog titleTextSize_SP(float sp) {
        mTitle.setTextSize(sp);
        return this;
    }

    public NormalListDialog titleBgColor(int color) {
        mTitleBg.setColor(color);
        return this;
    }

    public NormalListDialog itemPressColor(int color) {
        mItemPressColor = color;
        return this;
    }

    public NormalListDialog itemTextColor(int color) {
        mItemTextColor = color;
        return this;
    }

    public NormalListDialog itemTextSize(float sp) {
        mItemTextSize = sp;
        return this;
    }

    /**
     * The card's corner radius in dp; the title keeps the top corners round.
     */
    public NormalListDialog cornerRadius(float dp) {
        float r = dp(dp);
        mRootBg.setCornerRadius(r);
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left; only the
        // first four values are r, so the title's bottom edge is square and meets the list flush.
        mTitleBg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        mListener = listener;
    }
}
