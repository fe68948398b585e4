/*
 * Shows a paged list of courses for one fixed category and lets the user narrow it with a filter
 * view. initData asks the server for the filter categories, and on success initViewEvent fills the
 * filter view. The filter view's callbacks store the chosen ids and a request mode, then call
 * requestData for page 1. requestData and onRequestSuccess share mCurrentPage: the first sets it
 * to one less than the page asked for, and the second increments it only when a non-empty page
 * arrives. After a successful page it therefore equals that page's number, and load-more asks for
 * the next page with the same mode and ids. Tapping a row opens the course detail screen.
 */
package com.renvenia.onlive.module.curriculum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.renvenia.onlive.bean.parseInner.CurriculumFilterObj;
import com.renvenia.onlive.bean.parseInner.CurriculumFilterParseInnerObj;
import com.renvenia.onlive.bean.parseInner.CurriculumSearchParseInnerObj;
import com.renvenia.onlive.bean.parseOut.CurriculumFilterParseOutObj;
import com.renvenia.onlive.bean.parseOut.CurriculumSearchParseOutObj;
import com.renvenia.onlive.bean.request.CurriculumSearchRequestObj;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumFilterActivity;
import com.renvenia.onlive.module.curriculum.adapter.CurriculumAdapter;
import com.renvenia.onlive.module.curriculum.view.CurriculumFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语文
 */
@LayoutInject(R.layout.fragment_chinesecurriculum)
public class ChineseCurriculumFragment extends ELBaseFragment {

    /**
     * Filter controls; they are filled only after the category request succeeds, in initViewEvent.
     */
    @ViewInject(R.id.v_chinesFilterView)
    private CurriculumFilterView v_chinesFilterView;
    @ViewInject(R.id.v_chineseData)
    private RecyclerView v_chineseData;

    private CurriculumAdapter mAdapter;
    /**
     * Backing list handed to the adapter; onRequestSuccess changes it in place and then notifies
     * the adapter, so it must not be swapped for a new list.
     */
    private List<CurriculumSearchParseInnerObj> mDatas = new ArrayList<>();

    // 当前请求列表的类型
    // 0 全部  1 筛选的
    private int mCurrentRequestType = 0;
    /**
     * Number of the last page loaded. A failed reply leaves it at page minus one, so the next
     * load-more asks for the same page again.
     */
    private int mCurrentPage = 0;
    /**
     * Filter ids last chosen in the filter view; they are sent only while mCurrentRequestType is
     * 1.
     */
    private String mXDId = "";
    private String mNJId = "";
    private String mKMId = "";

    @Override
    protected void initView(Bundle bundle) {
        v_chineseData.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CurriculumAdapter(R.layout.adapter_curriculum, mDatas);
        // Footer the adapter shows while a further page is loading.
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        v_chineseData.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(Bundle bundle) {
        super.initAction(bundle);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null, and the tap is then ignored.
                CurriculumSearchParseInnerObj info = mAdapter.getItem(position);
                if (null != info) {
                    Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID", info.lesson_id);
                    intent.putExtra("COURSE_ID", info.course_id);
                    String mediaType;
                    // Any type other than "normal", null included, is opened as a live stream.
                    if (TextUtils.equals(info.type, "normal")) {
                        mediaType = "videoondemand";
                    } else {
                        mediaType = "livestream";
                    }
                    intent.putExtra("media_type", mediaType);
                    intent.putExtra("decode_type", "software");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        Map<String, String> params = new HashMap<>();
        params.put("id", "52");

        // Asks for the filter categories without a loading indicator; the reply comes back in
        // onRequestSuccess as a CurriculumFilterParseOutObj.
        LKHttp.post("https://service.example/api/common/getCategory", params, CurriculumFilterParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), false);

        // Load-more asks for the page after the last one loaded, using the current mode and ids.
        // Before any filter callback has run, mCurrentPage is 0, so this asks for page 1 with no
        // filter.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData((mCurrentPage + 1), false);
            }
        }, v_chineseData);
    }

    @Override
    protected void onRequestSuccess(String url, Object obj) {
        super.onRequestSuccess(url, obj);
        // Two kinds of reply arrive here, told apart by their parsed type: filter categories and a
        // page of courses.
        if (obj instanceof CurriculumFilterParseOutObj) {
            CurriculumFilterParseOutObj parseOutObj = (CurriculumFilterParseOutObj) obj;
            if (parseOutObj.code == 200) {
                if (null != parseOutObj.data) {
                    CurriculumFilterParseInnerObj parseInnerObj = parseOutObj.data;
                    initViewEvent(parseInnerObj.top, parseInnerObj.other);
                }
            } else if (parseOutObj.code == 100) {
                ELApplication.getInstance().exitToLogin(mActivity);
                LKToastUtil.showToastShort(parseOutObj.msg);
            } else {
                LKToastUtil.showToastShort(parseOutObj.msg);
            }
        } else if (obj instanceof CurriculumSearchParseOutObj) {
            CurriculumSearchParseOutObj parseOutObj = (CurriculumSearchParseOutObj) obj;
            if (parseOutObj.code == 200) {
                List<CurriculumSearchParseInnerObj> datas = parseOutObj.data;
                if (null != datas && !datas.isEmpty()) {
                    // Example: requestData(1) set mCurrentPage to 0, so it becomes 1 and the old
                    // rows are cleared; requestData(2) set it to 1, so it becomes 2 and the rows
                    // are appended.
                    mCurrentPage++;
                    if (mCurrentPage == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setEnableLoadMore(true);
                } else {
                    if (mCurrentPage == 0) { // a first page with nothing: no course matches the filter
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page turns load-more off until a later request returns rows.
                    mAdapter.setEnableLoadMore(false);
                }
            } else if (parseOutObj.code == 100) {
                LKToastUtil.showToastShort(parseOutObj.msg);
                ELApplication.getInstance().exitToLogin(mActivity);
            } else {
                LKToastUtil.showToastShort(parseOutObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFinish(String url, int status, boolean isShow) {
        super.onRequestFinish(url, status, isShow);
        // Runs after every request of either kind, so the load-more footer leaves its loading
        // state even when a reply fails.
        mAdapter.loadMoreComplete();
    }

    private void initViewEvent(ArrayList<CurriculumFilterObj> top, Map<String, ArrayList<CurriculumFilterObj>> other) {
        // Requires the host activity to be CurriculumFilterActivity; its mXDType is handed to the
        // filter view.
        int type = ((CurriculumFilterActivity) mActivity).mXDType;
        v_chinesFilterView.initViewData(type, top, other, new CurriculumFilterView.FilterOperater() {
            @Override
            public void filterAll() {
                // Mode 0 leaves the stored ids out of later requests, and page 1 reloads the list
                // with a loading indicator.
                mCurrentRequestType = 0;
                requestData(1, true);
            }

            @Override
            public void filterOperater(String xdId, String njId, String kmId) {
                // The ids are kept so that load-more requests use the same filter.
                mXDId = xdId;
                mNJId = njId;
                mKMId = kmId;
                mCurrentRequestType = 1;
                requestData(1, true);
            }
        });
    }

    private void requestData(int page, boolean showLoad) {
        // Set before posting so the increment in onRequestSuccess brings it to page once that page
        // arrives.
        mCurrentPage = page - 1;
        CurriculumSearchRequestObj requestObj = new CurriculumSearchRequestObj();
        requestObj.categoryId = "52";
        // Asks for 12 courses per page.
        requestObj.page_size = 12;
        requestObj.page = page;
        if (mCurrentRequestType == 0) {
            LKHttp.post("https://service.example/api/course/getList", requestObj, CurriculumSearchParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), showLoad);
        } else {
            // Filtered mode adds the stored period, grade and subject ids, while mode 0 sends only
            // the category and paging fields.
            requestObj.period_id = mXDId;
            requestObj.grade_id = mNJId;
            requestObj.subject_id = mKMId;
            LKHttp.post("https://service.example/api/course/getList", requestObj, CurriculumSearchParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), showLoad);
        }
    }
}
