/*
 * Shows a two-column grid of micro-lectures fetched page by page from weike/getList. The list is
 * filtered by three category ids picked in a filter view whose options come from weike/category.
 * initView requests the categories and sets up the grid; initAction requests the first page and
 * wires load-more. onRequestSuccess tells the two responses apart by type: category data builds
 * the filter view, and list data replaces or extends mDataList depending on isRefresh. Picking a
 * filter resets page to 1 and reloads; tapping an item opens its detail screen.
 */
package com.renvenia.onlive.module.discover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.BTLoadMoreView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.WeiKeInfoObj;
import com.renvenia.onlive.bean.parseInner.WeiKeObj;
import com.renvenia.onlive.bean.parseOut.WeiKeInfoParseOutObj;
import com.renvenia.onlive.bean.parseOut.WeiKeParseOutObj;
import com.renvenia.onlive.module.discover.activity.WeiKeDetailActivity;
import com.renvenia.onlive.module.discover.adapter.WeiKeAdapter;
import com.renvenia.onlive.module.discover.view.WeikeFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@LayoutInject(R.layout.fragment_micro)
public class MicroFragment extends ELBaseFragment {

    @ViewInject(R.id.v_wkFilterView)
    private WeikeFilterView v_wkFilterView;
    @ViewInject(R.id.rv_data)
    private RecyclerView recyclerView;

    private WeiKeAdapter mAdapter;
    private List<WeiKeInfoObj> mDataList = new ArrayList<>();

    private int page = 1;// 第几页
    private int pageSize = 20;// 一页显示多少条
    private boolean isRefresh = false;
    /**
     * The three filter ids start empty and are sent with every list request; only the filter
     * callbacks in initViewEvent change them.
     */
    private String mXDId = "";
    private String mNJId = "";
    private String mKMId = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The category request is made before the adapter exists; its response only touches the
        // filter view, not mAdapter.
        getDataCategory();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new WeiKeAdapter(R.layout.layout_curriculumitem, mDataList);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        recyclerView.setAdapter(mAdapter);
        initAdapter();
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // The first page is requested without the loading flag. isRefresh is set right after and
        // is read when the response reaches onRequestSuccess.
        getDataList(false);

        isRefresh = true;

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page is advanced before the request; onRequestFailure steps it back if the
                // list request fails.
                page = page + 1;
                getDataList(false);
            }
        }, recyclerView);
    }

    @Override
    protected void onRequestSuccess(String url, Object responseObj) {
        super.onRequestSuccess(url, responseObj);
        if (responseObj instanceof WeiKeInfoParseOutObj) {
            // Ends the load-more spinner before the result is inspected, whatever the response
            // code.
            mAdapter.loadMoreComplete();
            WeiKeInfoParseOutObj obj = (WeiKeInfoParseOutObj) responseObj;
            if (obj.code == 200) {
                List<WeiKeInfoObj> list = obj.data;

                if (list != null && list.size() > 0) {
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // A non-empty page re-enables load-more, which an earlier empty page or filter
                    // result may have turned off.
                    mAdapter.setEnableLoadMore(true);
                } else {
                    if (isRefresh) { // a filter that matches nothing shows no lectures
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page ends paging by disabling load-more, so the grid makes no
                    // further requests until a filter re-enables it through a non-empty result.
                    mAdapter.setEnableLoadMore(false);
                }
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        } else if (responseObj instanceof WeiKeParseOutObj) {
            WeiKeParseOutObj obj = (WeiKeParseOutObj) responseObj;
            if (obj.code == 200) {
                ArrayList<WeiKeObj> list = obj.data;
                if (list != null && list.size() > 0) {
                    // The filter view is set up only when categories arrive; an empty or failed
                    // category response leaves it uninitialised.
                    initViewEvent(list);
                }
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(mActivity);
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String requestUrl, boolean isShow, String message) {
        super.onRequestFailure(requestUrl, isShow, message);
        // Only a failed list request rolls page back, and never below 1; category failures leave
        // page alone.
        if (requestUrl.contains("weike/getList") && page > 1) {
            page--;
        }
    }

    @Override
    protected void onRequestFinish(String requestUrl, int requestID, boolean isLoadMore) {
        super.onRequestFinish(requestUrl, requestID, isLoadMore);
        // Called on every finish, including failures, so the load-more spinner stops even when
        // onRequestSuccess is never reached.
        mAdapter.loadMoreComplete();
    }

    private void initAdapter() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WeiKeInfoObj infoObj = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), WeiKeDetailActivity.class);
                // The item's wk_id is passed under the COURSE_ID key.
                intent.putExtra("COURSE_ID", infoObj.wk_id);
                startActivity(intent);
            }
        });
    }

    //============================= 其他事务处理 ==========================================================

    private void initViewEvent(ArrayList<WeiKeObj> mWkNavDatas) {
        v_wkFilterView.initViewData(0, mWkNavDatas, new WeikeFilterView.FilterOperater() {
            @Override
            public void filterAll() {
                // Choosing "all" clears every filter id and reloads page 1 with the loading flag,
                // replacing the grid.
                mXDId = "";
                mNJId = "";
                mKMId = "";
                page = 1;
                isRefresh = true;
                getDataList(true);
            }

            @Override
            public void filterOperater(String mXDId, String mNJId, String mKMId) {
                // The parameters shadow the fields, so the outer instance is named explicitly to
                // store the chosen ids.
                MicroFragment.this.mXDId = mXDId;
                MicroFragment.this.mNJId = mNJId;
                MicroFragment.this.mKMId = mKMId;
                page = 1;
                isRefresh = true;
                getDataList(true);
            }
        });
    }

    //============================= 数据请求 ==========================================================

    // 微课分类导航
    private void getDataCategory() {
        LKHttp.post("https://app.school.example/api/weike/category", null, WeiKeParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), false);
    }

    // 根据分类获取微课列表
    private void getDataList(boolean isLoading) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);
        // mXDId is sent as grade, mNJId as class and mKMId as course; empty strings are sent as
        // they are when no filter is set.
        params.put("grade", mXDId);
        params.put("class", mNJId);
        params.put("course", mKMId);
        LKHttp.post("https://app.school.example/api/weike/getList", params, WeiKeInfoParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), isLoading);
    }
}
