/*
 * Shows a paged, filterable list of tests with pull-to-refresh and load-more. initView reads the
 * INTENT_TYPE extra, requests the filter categories and builds the adapter. When the categories
 * arrive, initViewEvent wires up the filter view, whose callbacks store the three filter ids and
 * reload from page one. page, isRefresh and the filter ids are state shared by getDataList and the
 * response handlers. isRefresh decides whether a successful page replaces or extends mDataList,
 * and onRequestFailure rolls page back after a failed load-more.
 */
package com.renvenia.onlive.module.testlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.BTLoadMoreView;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.TestInfoObj;
import com.renvenia.onlive.bean.parseInner.WeiKeObj;
import com.renvenia.onlive.bean.parseOut.TestParseObj;
import com.renvenia.onlive.bean.parseOut.WeiKeParseOutObj;
import com.renvenia.onlive.module.discover.view.WeikeFilterView;
import com.renvenia.onlive.module.testlib.adapter.TestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@LayoutInject(R.layout.activity_test_list)
public class TestListActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;

    @ViewInject(R.id.test_view)
    private WeikeFilterView testFilterView;

    @ViewInject(R.id.sw_layout)
    private SwipeRefreshLayout sw_layout;

    @ViewInject(R.id.rv_data)
    private RecyclerView recyclerView;

    private TestAdapter mAdapter;
    /**
     * Shared by reference with mAdapter, so it is only cleared and appended to in place.
     */
    private List<TestInfoObj> mDataList = new ArrayList<>();

    /**
     * True when the next successful list response should replace the shown items instead of being
     * appended to them.
     */
    private boolean isRefresh = false;
    /**
     * Number of the page most recently requested, counting from 1; pageSize is sent alongside it
     * as page_size.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Filter ids sent as period_id, class_id and target_id. Each starts empty, and filterAll sets
     * them back to that value.
     */
    private String mXDId = "", mNJId = "", mKMId = "";
    private String type;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("题库列表", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // Null when launched from the all-tests row; otherwise a type code, sent as the type
        // parameter on every list request.
        type = getIntent().getStringExtra("INTENT_TYPE");

        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light);

        // No list request is made in this activity until a filter callback, a pull-to-refresh or a
        // load-more fires.
        getDataCategory();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TestAdapter(R.layout.item_test_list, mDataList);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        recyclerView.setAdapter(mAdapter);

        initAdapter();
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 without a loading dialog and keeps the current
                // filters.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with page 2 shown, this requests page 3. If that request fails,
                // onRequestFailure sets page back to 2, so the next attempt asks for page 3 again.
                isRefresh = false;
                page++;
                getDataList(false);
            }
        }, recyclerView);
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object resultData) {
        super.onRequestSuccess(requestUrl, resultData);
        // Stops both spinners for any response, before the type check, so neither is left running
        // on a result of another class.
        sw_layout.setRefreshing(false);
        mAdapter.loadMoreComplete();

        if (resultData instanceof TestParseObj) {
            TestParseObj parseObj = (TestParseObj) resultData;
            if (parseObj.code == 200) {
                List<TestInfoObj> dataList = parseObj.data;
                if (dataList != null && !dataList.isEmpty()) {
                    // On refresh the new page replaces the list; otherwise it is appended after
                    // the earlier pages. A non-empty page re-enables load-more.
                    if (isRefresh) {
                        mDataList.clear();
                    }

                    mDataList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setEnableLoadMore(true);
                } else {
                    if (isRefresh) { // a filter that matches nothing shows no tests
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page ends paging by turning load-more off. When not refreshing, the
                    // earlier pages stay on screen.
                    mAdapter.setEnableLoadMore(false);
                }
            } else if (parseObj.code == 100) {
                LKToastUtil.showToastShort(parseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        } else if (resultData instanceof WeiKeParseOutObj) {
            WeiKeParseOutObj outObject = (WeiKeParseOutObj) resultData;
            if (outObject.code == 200) {
                ArrayList<WeiKeObj> weikeTypeData = outObject.data;
                // The filter view is set up only when the categories come back non-empty.
                if (weikeTypeData != null && weikeTypeData.size() > 0) {
                    initViewEvent(weikeTypeData);
                }
            } else if (outObject.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(outObject.msg);
            } else {
                LKToastUtil.showToastShort(outObject.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String requestUrl, boolean isShow, String message) {
        super.onRequestFailure(requestUrl, isShow, message);
        // Only list requests past page 1 roll back, so a failed page-1 request leaves page at 1.
        if (requestUrl.contains("question/lists") && page > 1) {
            page--;
        }
    }

    @Override
    protected void onRequestFinish(String requestUrl, int responseCode, boolean hasLoadingView) {
        super.onRequestFinish(requestUrl, responseCode, hasLoadingView);

        // Repeats the spinner reset from onRequestSuccess for every finished request.
        sw_layout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

    private void initAdapter() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TestInfoObj testInfoObj = mDataList.get(position);
                Intent itemIntent = new Intent();

                // Same routing as the landing page: is_finish 1 opens the report card, adding
                // TITLE_NAME only when is_repeat is 1; anything else opens the detail page.
                if (testInfoObj.is_finish == 1) {
                    //已做
                    itemIntent.setClass(TestListActivity.this, ReportCardActivity.class);

                    if (testInfoObj.is_repeat == 1) {
                        itemIntent.putExtra("TITLE_NAME", testInfoObj.name);
                    }
                } else {
                    //未做
                    itemIntent.setClass(TestListActivity.this, TestInfoActivity.class);
                }
                itemIntent.putExtra("INTENT_ID", testInfoObj.id);

                startActivity(itemIntent);
            }
        });
    }

    private void initViewEvent(ArrayList<WeiKeObj> weikeType) {
        // Both callbacks reset page to 1 and set isRefresh before the request, so the reply
        // replaces the list, and both show the loading dialog.
        testFilterView.initViewData(0, weikeType, new WeikeFilterView.FilterOperater() {
            @Override
            public void filterAll() {
                mXDId = "";
                mNJId = "";
                mKMId = "";

                page = 1;
                isRefresh = true;
                getDataList(true);
            }

            @Override
            public void filterOperater(String periodId, String classId, String targetId) {
                mXDId = periodId;
                mNJId = classId;
                mKMId = targetId;

                page = 1;
                isRefresh = true;
                getDataList(true);
            }
        });
    }

    /**
     * 获取试题分类
     */
    private void getDataCategory() {
        LKHttp.post("https://app.example/api/weike/category", null, WeiKeParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    /**
     * 获取试题列表
     */
    private void getDataList(boolean isShowLoading) {
        // Sends the paging values, is_hot 0, the launch type and the current filter ids. The token
        // is appended to the URL, and the result is parsed as TestParseObj.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("is_hot", 0);
        params.put("type", type);
        params.put("period_id", mXDId);
        params.put("class_id", mNJId);
        params.put("target_id", mKMId);
        LKHttp.post("https://app.example/api/question/lists?token=" + LKSPUtil.getInstance().getString("USER_TOKEN"), params, TestParseObj.class, new LKBaseActivity.BaseCallBack<>(this), isShowLoading);
    }
}
