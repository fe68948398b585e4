/*
 * Shows a paged course list for one fixed category, narrowed by a three-choice filter bar.
 * initData posts for the filter data, and onRequestSuccess hands it to the filter view. The view's
 * callbacks save the chosen ids and call requestData for page 1. The adapter's load-more listener
 * calls requestData for each following page. mCurrentPage, lowered by requestData and raised by
 * each filled reply, decides whether a reply replaces or extends mDatas. Tapping a row opens the
 * course detail screen with that row's ids.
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
import com.renvenia.onlive.module.curriculum.activity.FeatureCurriculumActivity;
import com.renvenia.onlive.module.curriculum.adapter.CurriculumAdapter;
import com.renvenia.onlive.module.curriculum.view.CurriculumFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精品课-蒙语-fragment
 */
@LayoutInject(R.layout.fragment_mongoliancurriculum)
public class FeatureMongolianCurriculumFragment extends ELBaseFragment {
    @ViewInject(R.id.v_mongolianFilterView)
    private CurriculumFilterView v_mongolianFilterView;
    @ViewInject(R.id.v_mongolianData)
    private RecyclerView v_mongolianData;
    private CurriculumAdapter mAdapter;
    /**
     * Backing list passed to the adapter in initView; cleared when page 1 arrives and appended to
     * for later pages.
     */
    private List<CurriculumSearchParseInnerObj> mDatas = new ArrayList<>();
    private int mCurrentRequestType = 0;//0为全部，1为根据条件搜索
    /**
     * requestData stores one below the page it asks for, and only a non-empty 200 reply adds one
     * back. After a reply with another code, the following load-more asks for the same page again.
     */
    private int mCurrentPage = 0;//当前保存的是第几页的数据
    /**
     * Ids saved from the last filterOperater callback so that load-more pages keep the same
     * filter; sent only while mCurrentRequestType is 1.
     */
    private String mXDId = "";
    private String mNJId = "";
    private String mKMId = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        v_mongolianData.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is built here, so initAction and initData, which use mAdapter, depend on
        // initView having run first.
        mAdapter = new CurriculumAdapter(R.layout.adapter_curriculum, mDatas);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        v_mongolianData.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on a position that yields no item is skipped by the null check.
                CurriculumSearchParseInnerObj item = mAdapter.getItem(position);
                if (null != item) {
                    Intent desIntent = new Intent(FeatureMongolianCurriculumFragment.this.mActivity, CurriculumDesActivity.class);
                    desIntent.putExtra("INTENT_ID", item.lesson_id);//课程id
                    desIntent.putExtra("COURSE_ID", item.course_id);//大纲课程id
                    // TextUtils.equals copes with null: "normal" gives videoondemand, and any
                    // other type, null included, gives livestream.
                    desIntent.putExtra("media_type", TextUtils.equals(item.type, "normal") ? "videoondemand" : "livestream");
                    desIntent.putExtra("decode_type", "software");
                    FeatureMongolianCurriculumFragment.this.startActivity(desIntent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Map<String, String> params = new HashMap<>();
        // Same category id that requestData sends as categoryId with every course search.
        params.put("id", "52");
        // Loads only the filter data; no course page is asked for until a filter callback runs.
        LKHttp.post("https://app.courses.example/api/common/getCategory", params, CurriculumFilterParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this),false);
        // Load-more requests the page after the last stored one: with mCurrentPage 1 it calls
        // requestData(2, false).
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                FeatureMongolianCurriculumFragment.this.requestData(mCurrentPage + 1, false);
            }
        }, v_mongolianData);
    }

    @Override
    protected void onRequestSuccess(String url, Object object) {
        super.onRequestSuccess(url, object);
        // Filter replies and course replies both land here and are distinguished by parsed type.
        if (object instanceof CurriculumFilterParseOutObj) {//筛选数据
            CurriculumFilterParseOutObj outObj = (CurriculumFilterParseOutObj) object;
            if (outObj.code == 200) {//获取成功
                CurriculumFilterParseInnerObj data = outObj.data;
                if (null != data) {
                    // Hands top and other to the filter view unchanged; its callbacks then start
                    // the course search.
                    initViewEvent(data.top, data.other);
                }
            } else if (outObj.code == 100) {//跳登录
                ELApplication.getInstance().exitToLogin(mActivity);
                LKToastUtil.showToastShort(outObj.msg);
            } else {//其他状态，需要提示
                LKToastUtil.showToastShort(outObj.msg);
            }
        } else if (object instanceof CurriculumSearchParseOutObj) {
            CurriculumSearchParseOutObj parseOutObj = (CurriculumSearchParseOutObj) object;
            if (parseOutObj.code == 200) {
                List<CurriculumSearchParseInnerObj> data = parseOutObj.data;
                // A filled reply sets mCurrentPage to the page received. Page 1 replaces the list,
                // and later pages append. Example: requestData(1) sets 0 and the reply makes it 1,
                // so rows from an earlier filter are removed first.
                if (null != data && !data.isEmpty()) {
                    mCurrentPage = mCurrentPage + 1;
                    if (mCurrentPage == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    // Switched back on since a previous empty reply may have turned load-more off.
                    mAdapter.setEnableLoadMore(true);
                } else {//没有更多了
                    if (mCurrentPage == 0) { // a first page with nothing: no course matches the filter
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty later page keeps the current rows and disables load-more until a
                    // filter callback asks for page 1 again.
                    mAdapter.setEnableLoadMore(false);
                }
            } else if (parseOutObj.code == 100) {//跳登录，并提示信息
                LKToastUtil.showToastShort(parseOutObj.msg);
                ELApplication.getInstance().exitToLogin(mActivity);
            } else {//其他，提示错误信息
                LKToastUtil.showToastShort(parseOutObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFinish(String url, int code, boolean isShow) {
        super.onRequestFinish(url, code, isShow);
        // Ends the load-more footer's loading state after each request, the filter request
        // included.
        mAdapter.loadMoreComplete();//dismiss loading
    }

    /**
     * Binds the filter data to the filter view. Both callbacks reload from page 1 with showLoad
     * true. filterAll switches to the unfiltered search and leaves the stored ids unused.
     * filterOperater overwrites all three ids first.
     */
    private void initViewEvent(ArrayList<CurriculumFilterObj> top, Map<String, ArrayList<CurriculumFilterObj>> other) {
        // The host activity must be a FeatureCurriculumActivity, or this cast throws
        // ClassCastException.
        int mXDType = ((FeatureCurriculumActivity)mActivity).mXDType;
        v_mongolianFilterView.initViewData(mXDType, top, other, new CurriculumFilterView.FilterOperater() {
            @Override
            public void filterAll() {
                mCurrentRequestType = 0;
                FeatureMongolianCurriculumFragment.this.requestData(1, true);
            }

            @Override
            public void filterOperater(String xdId, String njId, String kmId) {
                mXDId = xdId;
                mNJId = njId;
                mKMId = kmId;
                mCurrentRequestType = 1;
                FeatureMongolianCurriculumFragment.this.requestData(1, true);
            }
        });
    }

    /**
     * Builds one search for newPage at 12 courses a page. Setting mCurrentPage to newPage - 1
     * first lets onRequestSuccess tell page 1 from later pages. Example: newPage 2 sets 1, and a
     * filled reply raises it to 2 and appends.
     */
    private void requestData(int newPage, boolean showLoad) {
        mCurrentPage = newPage - 1;
        CurriculumSearchRequestObj requestObj = new CurriculumSearchRequestObj();
        requestObj.categoryId = "52";
        requestObj.page_size = 12;
        requestObj.page = newPage;
        // Type 0 sends only the category and paging fields; type 1 adds the three saved filter
        // ids.
        if (mCurrentRequestType == 0) {
            LKHttp.post("https://app.courses.example/api/course/getList", requestObj, CurriculumSearchParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), showLoad);
        } else {
            requestObj.period_id = mXDId;
            requestObj.grade_id = mNJId;
            requestObj.subject_id = mKMId;
            LKHttp.post("https://app.courses.example/api/course/getList", requestObj, CurriculumSearchParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), showLoad);
        }
    }
}
