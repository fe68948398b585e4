package com.renvenia.library.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renvenia.library.R;

/**
 * The load-more row under the RecyclerView lists: loading, failed (tap to retry) and no more.
 */
public class BTLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.lib_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.lib_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.lib_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.lib_load_more_end;
    }
}
