package com.renvenia.library.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不能滚动的listview
 */

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context) {
        super(context);
    }

    /**
     * AT_MOST with Integer.MAX_VALUE >> 2, a size that still fits in a MeasureSpec's size bits,
     * makes the list measure every item. Its full content height is then reported to the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重写onMeasure方法， 修改测量模式， 很简单， 测量的时候不要再进行粗略测量了
        // 参数一， MeasureSpec.EXACTLY  -->   精准测量   match_parent   100dp
        // 参数二， MeasureSpec.AT_MOST  -->   尽可能占用空间测量   wrap_content
        // 参数三， MeasureSpec.UNSPECIFIED  -->  未经明确的测量  大的一比， 没有进行限制

        int measureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // 这里的msueSpec，就不再是默认的精准测量了， 而是一个尽可能占用父窗体的测量方式
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

}
