/*
 * Lists the courses of one category under a filter bar. initData first fetches the filter
 * categories, and when they arrive onRequestSuccess builds the filter view, whose callbacks choose
 * between an unfiltered and a filtered course search starting at page 1. Course pages are added to
 * mDatas as the adapter's load-more asks for them, and mCurrentPage counts the pages already
 * loaded. onRequestFinish ends the adapter's load-more state after every request. Tapping a course
 * opens its detail screen with ids and a media type taken from that item.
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
 * describe  蒙课类课程界面--"加载当前分类下课程数据显示的Fragment"
 */
@LayoutInject(R.layout.fragment_mongoliancurriculum)
public class MongolianCurriculumFragment extends ELBaseFragment {
    @ViewInject(R.id.v_mongolianFilterView)
    private CurriculumFilterView v_mongolianFilterView;
    @ViewInject(R.id.v_mongolianData)
    private RecyclerView v_mongolianData;
    private List<CurriculumSearchParseInnerObj> mDatas = new ArrayList<>();
    private CurriculumAdapter mAdapter;
    /**
     * 0 requests all courses of the category and 1 adds the stored filter ids; the filter
     * callbacks set it before each page-1 request.
     */
    private int mCurrentRequestType = 0;
    /**
     * Pages already loaded: requestData sets it to page - 1 and a non-empty successful response
     * adds one, so after pages 1 and 2 it is 2 and the next load-more asks for page 3.
     */
    private int mCurrentPage = 0;

    /**
     * Filter ids last chosen in the filter view; they are sent only when mCurrentRequestType is 1.
     */
    private String mXDId = "";
    private String mNJId = "";
    private String mKMId = "";


    @Override
    protected void initView(Bundle savedInstanceState) {
        v_mongolianData.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CurriculumAdapter(R.layout.adapter_curriculum, mDatas);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        v_mongolianData.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // 列表内Item点击事件监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, and such a tap is ignored.
                CurriculumSearchParseInnerObj obj = mAdapter.getItem(position);
                if (obj != null) {
                    Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID", obj.lesson_id);
                    intent.putExtra("COURSE_ID", obj.course_id);
                    // Items whose type is "normal" open as on-demand video; any other type, null
                    // included, opens as a live stream.
                    intent.putExtra("media_type", TextUtils.equals(obj.type, "normal") ? "videoondemand" : "livestream");
                    intent.putExtra("decode_type", "software");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        params.put("id", "1");
        // The filter view callbacks that issue the first course request are built only once this
        // category response arrives.
        LKHttp.post("https://app.school.example/api/common/getCategory", params, CurriculumFilterParseOutObj.class
                , new LKBaseFragment.BaseCallBack<>(this), false);

        // 请求更多数据
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded. Because requestData resets
                // mCurrentPage to page - 1 and only success advances it, a failed load-more leaves
                // the count unchanged and the same page is requested again.
                requestData(mCurrentPage + 1, false);
            }
        }, v_mongolianData);

    }

    @Override
    protected void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);
        if (result instanceof CurriculumFilterParseOutObj) {
            CurriculumFilterParseOutObj outObj = (CurriculumFilterParseOutObj) result;
            if (outObj.code == 200) {
                CurriculumFilterParseInnerObj data = outObj.data;
                if (data != null) {
                    initViewEvent(data.top, data.other);
                }
            } else {
                // Code 100 sends the user to login and then shows the message; any other error
                // code only shows the message.
                if (outObj.code == 100) {
                    ELApplication.getInstance().exitToLogin(mActivity);
                }
                LKToastUtil.showToastShort(outObj.msg);
            }
        } else if (result instanceof CurriculumSearchParseOutObj) {
            CurriculumSearchParseOutObj outObj = (CurriculumSearchParseOutObj) result;
            if (outObj.code == 200) {
                List<CurriculumSearchParseInnerObj> data = outObj.data;
                if (data != null && !data.isEmpty()) {
                    // The counter is advanced before the check, so only a page-1 result clears the
                    // old list; this is how a new filter replaces earlier results.
                    mCurrentPage++;
                    if (mCurrentPage == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    // 请求结束
                    mAdapter.setEnableLoadMore(true);
                } else {
                    // 已完全请求
                    if (mCurrentPage == 0) { // a first page with nothing: no course matches the filter
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page disables load-more because no further pages are expected; the
                    // next non-empty page enables it again.
                    mAdapter.setEnableLoadMore(false);
                }
            } else if (outObj.code == 100) {
                LKToastUtil.showToastShort(outObj.msg);
                ELApplication.getInstance().exitToLogin(mActivity);
            } else {
                LKToastUtil.showToastShort(outObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFinish(String url, int requestType, boolean isShowLoading) {
        super.onRequestFinish(url, requestType, isShowLoading);
        // Runs after every request, including the category request and failed ones, so the
        // load-more footer does not stay in its loading state.
        mAdapter.loadMoreComplete();
    }

    /**
     * -描述- 初始化筛选视图及筛选回调
     */
    private void initViewEvent(
            ArrayList<CurriculumFilterObj> top
            , Map<String, ArrayList<CurriculumFilterObj>> other) {

        // The host activity must be a CurriculumFilterActivity, or this cast throws; its mXDType
        // is handed to the filter view.
        int xdType = ((CurriculumFilterActivity) mActivity).mXDType;
        v_mongolianFilterView.initViewData(xdType, top, other, new CurriculumFilterView.FilterOperater() {
            @Override
            public void filterAll() {
                mCurrentRequestType = 0;
                // Choosing all categories resets the request type and reloads from page 1, showing
                // the loading state.
                requestData(1, true);
            }

            @Override
            public void filterOperater(String xdId, String njId, String kmId) {
                mXDId = xdId;
                mNJId = njId;
                mKMId = kmId;
                mCurrentRequestType = 1;
                requestData(1, true);
            }
        });
    }

    /**
     * -描述- 请求课程数据
     */
    private void requestData(int page, boolean isRefresh) {
        // Moves the counter back before sending, so that the success handler's increment lands on
        // the requested page, e.g. page 1 sets it to 0 and success makes it 1.
        mCurrentPage = page - 1;
        CurriculumSearchRequestObj searchObj = new CurriculumSearchRequestObj();
        searchObj.categoryId = "1";
        searchObj.page_size = 20;
        searchObj.page = page;
        // 全部分类
        if (mCurrentRequestType == 0) {
            LKHttp.post("https://app.school.example/api/course/getList", searchObj, CurriculumSearchParseOutObj.class
                    , new LKBaseFragment.BaseCallBack<>(this), isRefresh);
        } else {
            searchObj.period_id = mXDId;
            searchObj.grade_id = mNJId;
            searchObj.subject_id = mKMId;
            LKHttp.post("https://app.school.example/api/course/getList", searchObj, CurriculumSearchParseOutObj.class
                    , new LKBaseFragment.BaseCallBack<>(this), isRefresh);
        }
    }

}
