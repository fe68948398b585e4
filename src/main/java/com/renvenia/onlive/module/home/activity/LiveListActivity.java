/*
 * Lists live courses page by page, with pull-to-refresh and load-more. A page counter and an
 * isRefresh flag are shared by three entry points: the first load from initData, a pull that
 * resets to page 1, and load-more that advances one page. getLiveList posts whichever page is
 * current. onRequestSuccess stops both spinners, then either replaces the list on refresh or
 * appends to it, and turns load-more off when a page comes back empty. onRequestFailure rolls the
 * page counter back so the failed page is asked for again.
 */
package com.renvenia.onlive.module.home.activity;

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

@LayoutInject(value = R.layout.activity_livelist)
public class LiveListActivity extends ELBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener{
    @ViewInject(value = R.id.rv_data)
    private RecyclerView rv_data;

    @ViewInject(value = R.id.v_liveTitle)
    private ELTitleView v_liveTitle;
    @ViewInject(value = R.id.sw_layout)
    private SwipeRefreshLayout sw_layout;

    private LiveListAdapter mAdapter;

    private List<LiveInfoObj> mDataList = new ArrayList<>();

    /**
     * page is 1-based and names the page last requested; pageSize is sent as page_size.
     */
    private int page = 1, pageSize = 20;
    /**
     * True only for a pull-to-refresh request; the first load leaves it false, which works because
     * the list starts empty and is simply appended to.
     */
    private boolean isRefresh;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        v_liveTitle.setTitleContent("互动直播", R.color.color_333333);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LiveListAdapter(R.layout.layout_interactiveliveitem, mDataList);
        // Load-more footer view; the load-more listener is attached later, in initData.
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        rv_data.setAdapter(mAdapter);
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
                // A null item opens nothing.
                LiveInfoObj infoObj = mAdapter.getItem(position);
                if (infoObj != null) {
                    Intent intent = new Intent(LiveListActivity.this, CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID", infoObj.lesson_id);
                    intent.putExtra("COURSE_ID", infoObj.course_id);
                    String mediaType;
                    // Only a type of exactly "normal" gives "videoondemand"; anything else, null
                    // included, gives "livestream". The whole object is also passed under
                    // "INTENT_OBJ".
                    if (TextUtils.equals(infoObj.type, "normal"))
                        mediaType = "videoondemand";
                    else
                        mediaType = "livestream";
                    intent.putExtra("media_type", mediaType);
                    intent.putExtra("decode_type", "software");
                    intent.putExtra("INTENT_OBJ", infoObj);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        // Refresh passes false, so no dialog is shown over the swipe spinner.
        getLiveList(false);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load shows a dialog and requests page 1, with isRefresh still false.
        getLiveList(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The counter moves before the request, for example from 2 to 3; a failure moves
                // it back.
                page++;
                getLiveList(false);
            }
        }, rv_data);
    }

    /**
     * 获取直播课信息
     *
     * @param isShowDialog
     */
    private void getLiveList(boolean isShowDialog) {
        Map<String, Object> temp = new HashMap<>();
        temp.put("page", page);
        temp.put("page_size", pageSize);

        LKHttp.post("https://app.onlive.example/api/course/liveList", temp, LiveCourseParseOutObj.class,
                new LKBaseActivity.BaseCallBack<>(this), isShowDialog);
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        super.onRequestSuccess(url, data);
        // Both indicators are stopped on every response, whatever its code.
        sw_layout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        if (data instanceof LiveCourseParseOutObj) {
            LiveCourseParseOutObj parseObj = (LiveCourseParseOutObj) data;
            if (parseObj.code == 200) {
                // A null data field ends handling once the spinners have stopped; the list and the
                // load-more state are left unchanged.
                if (parseObj.data != null) {
                    if (parseObj.data.size() > 0) {
                        // On refresh, old rows are dropped only when new ones have arrived, so a
                        // refresh that returns rows replaces the list in one step.
                        if (isRefresh) mDataList.clear();
                        mDataList.addAll(parseObj.data);
                        mAdapter.setEnableLoadMore(true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (isRefresh) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // An empty page turns load-more off; only a later non-empty page, which
                        // can then come only from a refresh, turns it back on.
                        mAdapter.setEnableLoadMore(false);
                    }
                }
            } else if (parseObj.code == 100) {//失效
                // Here the login exit comes before the toast.
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(parseObj.msg);
            } else
                LKToastUtil.showToastShort(parseObj.msg);
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isShow, String message) {
        super.onRequestFailure(url, isShow, message);
        sw_layout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        // Example: a load-more for page 3 fails, page returns to 2, and the next load-more asks
        // for page 3 again; page 1 is never lowered, and a failed refresh stays on page 1.
        if (page > 1) page--;
    }
}
