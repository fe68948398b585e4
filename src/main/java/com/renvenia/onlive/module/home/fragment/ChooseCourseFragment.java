/*
 * Shows a paged list of courses for category 52 with a filter bar above it. initData asks the
 * server for the filter options, and when they arrive initViewEvent fills the filter view; each
 * filter choice restarts the list at page 1 through requestData. onRequestSuccess tells the two
 * kinds of reply apart by their parsed class. It replaces the list on a first page and appends
 * later pages, while the load-more listener asks for the page after mCurrentPage. mCurrentPage,
 * mCurrentRequestType and the three filter ids are state shared by these callbacks.
 */
package com.renvenia.onlive.module.home.fragment;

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
public class ChooseCourseFragment extends ELBaseFragment {

    @ViewInject(R.id.v_chinesFilterView)
    private CurriculumFilterView v_chinesFilterView;
    @ViewInject(R.id.v_chineseData)
    private RecyclerView v_chineseData;

    private CurriculumAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; it is cleared and filled in place, each time followed by
     * notifyDataSetChanged.
     */
    private List<CurriculumSearchParseInnerObj> mDatas = new ArrayList<>();
    //操作类型
    private int mCurrentRequestType = 0;
    /**
     * Count of pages shown so far. requestData sets it to one less than the page asked for, and a
     * non-empty reply adds one, so after page 1 loads it is 1.
     */
    private int mCurrentPage = 0;


    /**
     * Filter ids from the filter view's callback. They are sent as period_id, grade_id and
     * subject_id only while mCurrentRequestType is 1; choosing all leaves them set but unused.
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
                // The null check skips a tap on a position that has no item.
                CurriculumSearchParseInnerObj selectObj = mAdapter.getItem(position);
                if (selectObj != null) {
                    Intent mIntent = new Intent(mActivity, CurriculumDesActivity.class);
                    mIntent.putExtra("INTENT_ID", selectObj.lesson_id);
                    mIntent.putExtra("COURSE_ID", selectObj.course_id);
                    // A type of exactly normal opens as video on demand; any other type, null
                    // included, opens as a live stream.
                    mIntent.putExtra("media_type", TextUtils.equals(selectObj.type, "normal") ? "videoondemand" : "livestream");
                    //decode_type 解码方式 software
                    mIntent.putExtra("decode_type", "software");
                    startActivity(mIntent);

                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Map<String, Object> params = new HashMap<>();
        params.put("id", "52");
        // Asks for the filter options of category id 52, and the reply reaches onRequestSuccess as
        // a CurriculumFilterParseOutObj. The course list itself is requested from the filter
        // callbacks in initViewEvent and from the load-more listener below.
        LKHttp.post("https://app.courses.example/api/common/getCategory", params, CurriculumFilterParseOutObj.class,
                new LKBaseFragment.BaseCallBack<>(this), false);

        //上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mCurrentPage is the last page loaded, so this asks for the next one. After page
                // 1, for example, it calls requestData(2, false), which sets mCurrentPage back to
                // 1 until the reply adds one.
                requestData(mCurrentPage + 1, false);
            }
        }, v_chineseData);
    }

    @Override
    protected void onRequestSuccess(String action, Object retObj) {
        super.onRequestSuccess(action, retObj);
        // Replies are told apart by their parsed class: filter options here, course pages in the
        // branch below.
        if (retObj instanceof CurriculumFilterParseOutObj) {
            CurriculumFilterParseOutObj filterParseOutObj = (CurriculumFilterParseOutObj) retObj;
            // 200 is success, 100 sends the user back to login, and any other code only shows the
            // server message.
            if (filterParseOutObj.code == 200) {
                if (filterParseOutObj.data != null) {
                    initViewEvent(filterParseOutObj.data.top, filterParseOutObj.data.other);
                }
            } else if (filterParseOutObj.code == 100) {
                ELApplication.getInstance().exitToLogin(mActivity);
                LKToastUtil.showToastShort(filterParseOutObj.msg);
            } else {
                LKToastUtil.showToastShort(filterParseOutObj.msg);
            }
        } else if (retObj instanceof CurriculumSearchParseOutObj) {
            CurriculumSearchParseOutObj searchParseOutObj = (CurriculumSearchParseOutObj) retObj;
            if (searchParseOutObj.code == 200) {
                List<CurriculumSearchParseInnerObj> temp = searchParseOutObj.data;

                // A missing or empty page ends paging. Only an empty first page clears the list,
                // so a filter with no matches does not leave the earlier results on screen. An
                // empty later page keeps what is shown and only turns load-more off.
                if (temp == null || temp.isEmpty()) {
                    if (mCurrentPage == 0) { // a first page with nothing: no course matches the filter
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mAdapter.setEnableLoadMore(false);
                    return;
                }
                // Counts the page as loaded. When it becomes 1, the reply was for page 1, so the
                // old list is replaced instead of appended to. Example: requestData(1) sets 0,
                // this makes 1 and the list is cleared; requestData(2) sets 1, this makes 2 and
                // the page is appended.
                mCurrentPage++;
                if (mCurrentPage == 1) {
                    mDatas.clear();
                }

                mDatas.addAll(temp);
                mAdapter.notifyDataSetChanged();
                // Turned back on after each non-empty page, since an earlier empty page may have
                // turned it off.
                mAdapter.setEnableLoadMore(true);
            } else if (searchParseOutObj.code == 100) {
                LKToastUtil.showToastShort(searchParseOutObj.msg);
                ELApplication.getInstance().exitToLogin(mActivity);
            } else {
                LKToastUtil.showToastShort(searchParseOutObj.msg);
            }
        }

    }

    @Override
    protected void onRequestFinish(String action, int code, boolean isSuccess) {
        super.onRequestFinish(action, code, isSuccess);
        // Runs after every request, the filter-options one included, to end the adapter's loading
        // state whatever the outcome.
        mAdapter.loadMoreComplete();
    }

    private void initViewEvent(ArrayList<CurriculumFilterObj> topList, Map<String, ArrayList<CurriculumFilterObj>> bootomMap) {
        // Throws ClassCastException unless the host activity is a CurriculumFilterActivity.
        int mOpenType = ((CurriculumFilterActivity) mActivity).mXDType;

        v_chinesFilterView.initViewData(mOpenType, topList, bootomMap, new CurriculumFilterView.FilterOperater() {
            @Override
            public void filterOperater(String xdId, String njId, String kmId) {
                //点击筛选操作
                mXDId = xdId;
                mNJId = njId;
                mKMId = kmId;
                // Type 1 makes requestData send the three ids. Starting again at page 1 resets
                // mCurrentPage to 0, so the reply replaces the list.
                mCurrentRequestType = 1;
                requestData(1, true);
            }

            @Override
            public void filterAll() {
                //点击全部操作
                mCurrentRequestType = 0;
                requestData(1, true);
            }
        });
    }


    private void requestData(int num, boolean isShow) {
        // Set before the request so that the reply, which adds one, leaves mCurrentPage equal to
        // num.
        mCurrentPage = num - 1;
        CurriculumSearchRequestObj requestObj = new CurriculumSearchRequestObj();
        requestObj.categoryId = "52";
        // Page size is fixed at 12, and page takes num as given, so the first page is 1.
        requestObj.page_size = 12;
        requestObj.page = num;
        // Both branches post to the same endpoint; the filtered one only adds the period, grade
        // and subject ids.
        if (mCurrentRequestType == 0) {
            LKHttp.post("https://app.courses.example/api/course/getList", requestObj, CurriculumSearchParseOutObj.class,
                    new LKBaseFragment.BaseCallBack<>(this), isShow);
        } else {
            requestObj.period_id = mXDId;
            requestObj.grade_id = mNJId;
            requestObj.subject_id = mKMId;
            LKHttp.post("https://app.courses.example/api/course/getList", requestObj, CurriculumSearchParseOutObj.class,
                    new LKBaseFragment.BaseCallBack<>(this), isShow);
        }
    }

}
