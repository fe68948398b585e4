/*
 * Shows a paged list of courses for category 52 with a filter bar above it. initData requests the
 * category tree, and when that succeeds it builds the filter view. Each filter callback stores its
 * ids and asks for page 1, and scrolling to the end asks for the next page. Both kinds of reply
 * arrive in onRequestSuccess and are told apart by type. mCurrentPage counts the pages already
 * shown, so page 1 replaces the list and later pages append.
 */
package com.renvenia.onlive.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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

@LayoutInject(R.layout.fragment_chinesecurriculum)
public class ChineseCourseFragment extends ELBaseFragment {

    @ViewInject(R.id.v_chineseData)
    private RecyclerView v_chineseData;

    @ViewInject(R.id.v_chinesFilterView)
    private CurriculumFilterView v_chinesFilterView;

    /**
     * This same list object is handed to the adapter. It is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CurriculumSearchParseInnerObj> mDatas = new ArrayList<>();
    private CurriculumAdapter mAdapter;

    /**
     * 0 asks for courses without filter ids, and 1 also sends the stored period, grade and subject
     * ids.
     */
    private int mCurrentRequestType = 0;
    private int mCurrentPage = 0;

    /**
     * These keep their last values after filterAll, but they are sent only while
     * mCurrentRequestType is 1.
     */
    private String mXDId = "";
    private String mNJId = "";
    private String mKMId = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        v_chineseData.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CurriculumAdapter(R.layout.adapter_curriculum, mDatas);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        v_chineseData.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter may return null for the position. In that case the click does
                // nothing.
                CurriculumSearchParseInnerObj obj = mAdapter.getItem(position);
                if (obj == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, CurriculumDesActivity.class);
                intent.putExtra("INTENT_ID", obj.lesson_id);
                intent.putExtra("COURSE_ID", obj.course_id);
                // A course type of normal opens as video on demand, and any other type opens as a
                // live stream. Decoding is always set to software.
                intent.putExtra("media_type", TextUtils.equals(obj.type, "normal") ? "videoondemand" : "livestream");
                intent.putExtra("decode_type", "software");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Map<String, String> params = new HashMap<>();
        // The same category id 52 is used as categoryId in requestData, so the filters and the
        // course list cover one category.
        params.put("id", "52");
        LKHttp.post("https://server.example/api/common/getCategory",
                params, CurriculumFilterParseOutObj.class, new BaseCallBack(this),false);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for one page past the count already shown. For example, with 2 pages loaded
                // it requests page 3.
                requestData(mCurrentPage + 1, false);
            }
        }, v_chineseData);
    }

    @Override
    protected void onRequestSuccess(String tag, Object obj) {
        super.onRequestSuccess(tag, obj);
        if (obj instanceof CurriculumFilterParseOutObj) {
            CurriculumFilterParseOutObj newObj = (CurriculumFilterParseOutObj) obj;
            // 200 builds the filters from the top and other lists, and 100 sends the user back to
            // login. Any other code only shows the server message.
            if (newObj.code == 200) {
                CurriculumFilterParseInnerObj inner = newObj.data;
                if (inner == null) {
                    return;
                }
                initViewEvent(inner.top,inner.other);
            } else if (newObj.code == 100) {
                ELApplication.getInstance().exitToLogin(mActivity);
                LKToastUtil.showToastShort(newObj.msg);
            } else {
                LKToastUtil.showToastShort(newObj.msg);
            }
        } else if (obj instanceof CurriculumSearchParseOutObj) {
            CurriculumSearchParseOutObj newObj = (CurriculumSearchParseOutObj) obj;
            if (newObj.code == 200) {
                List<CurriculumSearchParseInnerObj> newData = newObj.data;
                if (newData == null || newData.isEmpty()) {
                    if (mCurrentPage == 0) { // a first page with nothing: no course matches the filter
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page of any number turns load-more off. Only a later non-empty page
                    // turns it back on.
                    mAdapter.setEnableLoadMore(false);
                    return;
                }
                // The counter moves forward only on a non-empty page. For example, requestData(1)
                // sets it to 0, and 12 items raise it to 1, clear the old rows and add the new
                // ones.
                mCurrentPage++;
                if (mCurrentPage == 1) {
                    mDatas.clear();
                }
                mDatas.addAll(newData);
                mAdapter.notifyDataSetChanged();
                mAdapter.setEnableLoadMore(true);
            } else if (newObj.code == 100) {
                LKToastUtil.showToastShort(newObj.msg);
                ELApplication.getInstance().exitToLogin(mActivity);
            } else {
                LKToastUtil.showToastShort(newObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFinish(String url, int code, boolean isFromCache) {
        super.onRequestFinish(url, code, isFromCache);
        // Runs after every request, including the category request and failures, so the adapter's
        // load-more spinner is always stopped.
        mAdapter.loadMoreComplete();
    }

    private void initViewEvent(ArrayList<CurriculumFilterObj> headerDatas, Map<String, ArrayList<CurriculumFilterObj>> bodyDatas){
        // The hosting activity must be a CurriculumFilterActivity, or this cast throws. Its
        // mXDType sets the filter view's mode.
        int filterType = ((CurriculumFilterActivity)mActivity).mXDType;
        v_chinesFilterView.initViewData(filterType,headerDatas, bodyDatas, new CurriculumFilterView.FilterOperater() {
            @Override
            public void filterAll() {
                mCurrentRequestType = 0;
                requestData(1, true);
            }

            @Override
            public void filterOperater(String xdid, String njid, String kmid) {
                mXDId = xdid;
                mNJId = njid;
                mKMId = kmid;
                mCurrentRequestType = 1;
                requestData(1, true);

            }
        });
    }

    private void requestData(int page, boolean isShowLoading) {
        // Sets the counter to the pages that will remain before this page arrives. For example,
        // page 1 sets 0, so a non-empty reply replaces the list, and page 3 sets 2, so the reply
        // appends.
        mCurrentPage = page - 1;
        CurriculumSearchRequestObj param = new CurriculumSearchRequestObj();
        param.categoryId = "52";
        // Each request asks for at most 12 courses of category 52.
        param.page_size = 12;
        param.page = page;

        // Both branches post to the same course-list endpoint. The filtered branch only adds the
        // three stored ids.
        if (mCurrentRequestType == 0) {
            LKHttp.post("https://server.example/api/course/getList",
                    param, CurriculumSearchParseOutObj.class,
                    new BaseCallBack(this), isShowLoading);
        } else {
            param.period_id = mXDId;
            param.grade_id = mNJId;
            param.subject_id = mKMId;
            LKHttp.post("https://server.example/api/course/getList",
                    param, CurriculumSearchParseOutObj.class,
                    new BaseCallBack(this), isShowLoading);
        }
    }
}
