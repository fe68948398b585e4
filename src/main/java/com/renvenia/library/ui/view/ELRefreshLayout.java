package com.renvenia.library.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renvenia.library.R;

/**
 * 带加载更多的 SwipeRefreshLayout
 * <p>
 * 当在 xml 中使用，需要把列表包裹在里面，且其为直接子类
 */
public class ELRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private int mLastY;
    private int mYDown;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private int mTouchSlop;
    private View mListViewFooter;

    public ELRefreshLayout(android.content.Context context) {
        this(context, null);
    }

    public ELRefreshLayout(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The list is looked up after the first layout rather than in the constructor, because
        // children declared in XML are attached only after construction. The lookup repeats on
        // each layout until a ListView is found as the last child (SwipeRefreshLayout adds its
        // progress circle first).
        if (null == mListView) {
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(childs - 1);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                mListView.setOnScrollListener(this);
                Log.d("View", "### 找到listview");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the drag distance does not shift while the
                // list scrolls under the finger. The last point starts where the finger went down,
                // so a tap without a move is no pull-up.
                mYDown = (int) ev.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP://松开的时候
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        // All three must hold: the last row is visible, no load is running, and the finger moved
        // up by at least the touch slop.
        return isBottom() && !isLoading && isPullUp();
    }

    private boolean isBottom() {

        if (mListView != null && mListView.getAdapter() != null) {
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        }
        return false;

    }

    private boolean isPullUp() {
        // Example: down at 800, last move at 760, slop 16 gives 40 >= 16, which counts as a
        // pull-up. A downward drag gives a negative value.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {

        if (mOnLoadListener != null) {// 设置状态
            // The flag is set before the callback, so a scroll event during onLoad cannot start a
            // second load. This path is reached only through canLoad(), which already needs
            // mListView to be non-null.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            mListView.addFooterView(mListViewFooter);
        } else {
            if (mListView != null && mListViewFooter != null) {
                mListView.removeFooterView(mListViewFooter);
            }
            // Clearing both points means the next load needs a fresh upward drag. A leftover pair
            // would otherwise still pass isPullUp().
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling can also start a load, for example when a fling after an upward drag reaches
        // the last row.
        if (canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }


}
