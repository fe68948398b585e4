/*
 * Shows a dialog listing ListObj entries as text rows, with an optional title and divider above
 * them. The view tree is built in code from the constructor, and the setters return the dialog so
 * calls can be chained before show. setData attaches the row adapter only for a non-empty list. A
 * tap on a row passes that row's entry and position to the OnItemClick listener, then dismisses
 * the dialog.
 */
package cc.vv.lkbasecomponent.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class LKListDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Pairs a code with the text to display. Rows show only content, and the code reaches the
     * click listener with the item.
     */
    public static class ListObj {
        private String code;
        private String content;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ListObj() {
        }

        public ListObj(String code, String content) {
            this.code = code;
            this.content = content;
        }
    }

    private Context mContext;

    private LinearLayout mLinearLayout;

    private TextView mTitle;
    private View mDividerLine;
    private ListView mListView;
    private List<ListObj> mData;
    private OnItemClick mItemClick;

    public LKListDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    /**
     * Stacks title, divider and list in a vertical column. Title and divider start GONE, so a
     * dialog without a title shows just the list.
     */
    private void initView(Context context) {
        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mTitle.setTextColor(Color.BLACK);
        // Padding is given in dp and turned into pixels, so spacing keeps its size across screen
        // densities.
        mTitle.setPadding(dp2px(25), dp2px(15), 0, dp2px(15));
        mTitle.setVisibility(View.GONE);
        mDividerLine =new View(mContext);
        mDividerLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                ,dp2px(1)));
        mDividerLine.setBackgroundColor(Color.BLACK);
        mDividerLine.setVisibility(View.GONE);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(this);
        mListView.setHeaderDividersEnabled(true);
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mTitle);
        mLinearLayout.addView(mDividerLine);
        mLinearLayout.addView(mListView);
        this.addContentView(mLinearLayout, new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null or empty title changes nothing, so a title that is already visible stays as it was.
     */
    public LKListDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mDividerLine.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        return this;
    }

    /**
     * The divider takes the same colour as the title text, so the two match.
     */
    public LKListDialog setTitleColor(int color){
        mTitle.setTextColor(color);
        mDividerLine.setBackgroundColor(color);
        return this ;
    }

    public LKListDialog setBackgroundColor(int color){
        mLinearLayout.setBackgroundColor(color);
        return this ;
    }

    /**
     * For a null or empty list no adapter is set in this call. An adapter attached by an earlier
     * call stays attached, and it reads mData.
     */
    public LKListDialog setData(List<ListObj> data) {
        this.mData = data;
        if (mData == null || mData.size() <= 0) {
            return this;
        } else {
            // The same adapter instance is attached each time, and it reads rows from mData when
            // asked.
            mListView.setAdapter(mAdapter);
        }
        return this;
    }


    public LKListDialog listItemClick(OnItemClick itemClick) {
        mItemClick = itemClick;
        return this;
    }

    public LKListDialog canceledOnTouchOutside(boolean isCanceled) {
        setCanceledOnTouchOutside(isCanceled);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Rounds to the nearest pixel. For example, density 1.5 and 25 dp give 37.5 + 0.5 = 38.0,
     * which becomes 38 px.
     */
    private int dp2px(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5F);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener set through listItemClick a tap only closes the dialog. The dialog
        // closes after the listener returns.
        if (mItemClick != null) {
            // position indexes mData directly, which matches what the rows show because the
            // adapter reads the same list in the same order.
            mItemClick.onItemClick(view, mData.get(position), position);
        }
        this.dismiss();
    }

    /**
     * The interface has package access, so only code in this package can implement it.
     */
    interface OnItemClick {
        void onItemClick(View view, ListObj item, int position);
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, and ListObj.code is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // reuse a recycled row, but always bind it to the current item
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#333333"));
            // Left padding is wider than the title's 25 dp, so rows sit indented below the title.
            textView.setPadding(dp2px(28), dp2px(13), 0, dp2px(13));
            // Only content is shown, and the row text is set again every time a row is bound.
            textView.setText(mData.get(position).getContent());
            return textView;
        }
    };

    @Override
    public void dismiss() {
        // Also called after each row tap from onItemClick.
        super.dismiss();
    }


}
