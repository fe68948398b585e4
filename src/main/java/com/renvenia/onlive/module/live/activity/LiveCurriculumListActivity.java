/*
 * Shows a paged list of live courses with pull-to-refresh at the top and load-more at the bottom,
 * and opens the course detail screen when an item is tapped. Every request goes through
 * getLiveList, and its response comes back in onRequestSuccess or onRequestFailure. The fields
 * mCurrentPage and isRefresh carry state across that round trip. mCurrentPage tracks which page to
 * ask for next. isRefresh decides whether returned items replace the list or are appended to it.
 */
package com.renvenia.onlive.module.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.bean.LiveCourseParseOutObj;
import com.renvenia.library.bean.LiveInfoObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.BTLoadMoreView;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.home.adapter.LiveListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(R.layout.activity_livecurriculumlist)
public class LiveCurriculumListActivity extends ELBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.v_liveTitle)
    private ELTitleView v_liveTitle;
    @ViewInject(R.id.v_liveData)
    private RecyclerView v_liveData;
    @ViewInject(R.id.sw_layout)
    private SwipeRefreshLayout sw_layout;
    private LiveListAdapter mAdapter;
    /**
     * Passed to the adapter when it is created; the success handler clears or extends this list
     * and then calls notifyDataSetChanged.
     */
    private List<LiveInfoObj> mDataList = new ArrayList<>();
    /**
     * Last page loaded with data. getLiveList sets it to the requested page minus one, and a
     * non-empty response adds one back. Example: load-more after page 2 requests page 3 and sets
     * this to 2, and success makes it 3. If that request fails it stays 2, so the next load-more
     * asks for page 3 again.
     */
    private int mCurrentPage = 0;
    /**
     * True only for pull-to-refresh, so the response replaces the list; load-more sets it false to
     * append. The first load in initData leaves it at its default of false and appends to the
     * empty list.
     */
    private boolean isRefresh;


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        v_liveTitle.setTitleContent("直播课程", R.color.color_333333);
        v_liveData.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LiveListAdapter(R.layout.layout_live_item, mDataList);
        // Custom footer shown by the adapter while a further page is loading.
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        v_liveData.setAdapter(mAdapter);
        sw_layout.setOnRefreshListener(this);
    }


    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        v_liveTitle.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A position with no item is ignored rather than opening an empty detail screen.
                LiveInfoObj infoObj = mAdapter.getItem(position);
                if (infoObj == null) return;
                Intent intent = new Intent(LiveCurriculumListActivity.this, CurriculumDesActivity.class);
                intent.putExtra("INTENT_ID", infoObj.lesson_id);
                intent.putExtra("COURSE_ID", infoObj.course_id);
                // A type of "normal" opens as on-demand video; any other value, including null,
                // opens as a live stream.
                intent.putExtra("media_type", TextUtils.equals(infoObj.type, "normal") ? "videoondemand" : "livestream");
                intent.putExtra("decode_type", "software");
                intent.putExtra("INTENT_OBJ", infoObj);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1 and passes false, so no loading dialog covers the
        // list.
        isRefresh = true;
        getLiveList(1, false);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load passes true to show the request's loading indicator. The load-more
        // listener is attached to the RecyclerView after this call.
        getLiveList(1, true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // Asks for the page after the last one that returned data.
                getLiveList(mCurrentPage + 1, false);

            }
        }, v_liveData);
    }


    @Override
    protected void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        // Both indicators are stopped before the response is inspected, so they end even when the
        // code is an error.
        sw_layout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        if (object instanceof LiveCourseParseOutObj) {
            LiveCourseParseOutObj parseObj = (LiveCourseParseOutObj) object;
            // Code 200 is success, 100 sends the user back to login, and any other code only shows
            // the server message.
            if (parseObj.code == 200) {
                // A null data list returns early, leaving the list and load-more state as they
                // were.
                if (parseObj.data == null) return;
                if (parseObj.data.size() > 0) {
                    mCurrentPage++;
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(parseObj.data);
                    // Load-more is switched back on because earlier empty pages may have disabled
                    // it.
                    mAdapter.setEnableLoadMore(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page means no further pages, so load-more is turned off; on a
                    // refresh the old items are cleared first.
                    mAdapter.setEnableLoadMore(false);
                }
            } else if (parseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(parseObj.msg);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String tag, boolean isShow, String message) {
        super.onRequestFailure(tag, isShow, message);
        sw_layout.setRefreshing(false);
        // Ends the load-more spinner so the user can trigger load-more again after a failed
        // request.
        mAdapter.loadMoreComplete();
    }

    private void getLiveList(int currentPage, boolean show) {
        // Set before the request so the success handler's increment leaves it equal to the page
        // just loaded.
        mCurrentPage = currentPage - 1;
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        // Each page holds 12 items and is filtered to the live type.
        params.put("page_size", 12);
        params.put("type", "live");
        LKHttp.post("https://app.onlive.example/api/course/getList", params, LiveCourseParseOutObj.class, new LKBaseActivity.BaseCallBack<LiveCourseParseOutObj>(this), show);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Lets the adapter drop its handlers when the screen goes away.
            mAdapter.clearHandlers();
        }
    }
}
