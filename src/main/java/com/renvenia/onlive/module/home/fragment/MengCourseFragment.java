/*
 * Shows a paged list of courses for category 52, narrowed by the values picked in a
 * CurriculumFilterView. initData first posts a category request, and its
 * CurriculumFilterParseOutObj reply, handled in onRequestSuccess, fills the filter view. The
 * filter view's callbacks then call requestData for page 1, with or without the period, grade and
 * subject ids, and load-more calls it for the next page. mCurrentPage is shared between
 * requestData and the search branch of onRequestSuccess: requestData rewinds it to the page before
 * the one asked for, and only a non-empty reply moves it forward.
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
 * 科目：蒙学课程
 */

@LayoutInject(R.layout.fragment_chinesecurriculum)
public class MengCourseFragment extends ELBaseFragment {
    @ViewInject(R.id.v_chinesFilterView)
    private CurriculumFilterView v_chinesFilterView;
    @ViewInject(R.id.v_chineseData)
    private RecyclerView v_chineseData;
    private CurriculumAdapter mAdapter;
    private List<CurriculumSearchParseInnerObj> mDatas = new ArrayList<>();
    /**
     * Read by requestData to decide whether the saved filter ids are sent. Only the filter
     * callbacks change it, so load-more keeps the mode of the last filter choice.
     */
    private int mCurrentRequestType = 0; //0展示全部 1观察班次筛选
    /**
     * Number of the last page loaded successfully, 0 before any. requestData sets it to page - 1
     * and a non-empty reply adds one, so it equals the requested page only after a reply with
     * items.
     */
    private int mCurrentPage = 0;

    /**
     * Filter ids picked in the filter view. They are empty strings until filterOperater stores
     * real ones, and every later load-more reuses them while the mode is 1.
     */
    private String mXDId;
    private String mNJId;
    private String mKMId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mXDId = "";
        mNJId = "";
        mKMId = "";
        v_chineseData.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is built over mDatas itself, so onRequestSuccess edits mDatas and then only
        // notifies the adapter.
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
                CurriculumSearchParseInnerObj obj = mAdapter.getItem(position);
                if(obj != null){
                    Intent intent = new Intent(mActivity,CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID",obj.lesson_id);
                    intent.putExtra("COURSE_ID",obj.course_id);
                    // Any type other than "normal", null included, opens the detail screen in
                    // live-stream mode.
                    intent.putExtra("media_type", TextUtils.equals(obj.type, "normal")?"videoondemand":"livestream");
                    intent.putExtra("decode_type","software");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("id", "52");
        // This method asks for no course page itself. requestData runs only from the filter
        // callbacks and from load-more.
        LKHttp.post("https://app.host.example/api/common/getCategory",paramMap,CurriculumFilterParseOutObj.class,new LKBaseFragment.BaseCallBack<>(this),false);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded. After a failed reply mCurrentPage
                // still holds page - 1, so the same page is asked for again.
                requestData(mCurrentPage + 1,false);
            }
        },v_chineseData);
    }

    @Override
    protected void onRequestSuccess(String requestKey, Object obj) {
        super.onRequestSuccess(requestKey, obj);
        // In both reply types, code 200 uses the data, code 100 sends the user back to login, and
        // any other code only shows the server message.
        if(obj instanceof CurriculumFilterParseOutObj){
            CurriculumFilterParseOutObj mParseOut = (CurriculumFilterParseOutObj) obj;
            if(mParseOut.code == 200){
                CurriculumFilterParseInnerObj mParseInter = mParseOut.data;
                if(mParseInter != null)
                    initViewEvent(mParseInter.top,mParseInter.other);
            } else if(mParseOut.code == 100){
                ELApplication.getInstance().exitToLogin(mActivity);
                LKToastUtil.showToastShort(mParseOut.msg);
            } else{
                LKToastUtil.showToastShort(mParseOut.msg);
            }
        } else if(obj instanceof CurriculumSearchParseOutObj){
            CurriculumSearchParseOutObj mParseOut = (CurriculumSearchParseOutObj) obj;
            if(mParseOut.code == 200){
                List<CurriculumSearchParseInnerObj> datas = mParseOut.data;
                // Worked example: a filter choice calls requestData(1), which sets mCurrentPage to
                // 0. A reply of 12 items raises it to 1 and, being page 1, replaces the old list.
                // Load-more then calls requestData(2), mCurrentPage becomes 1, and the next reply
                // raises it to 2 and appends.
                if(datas != null && !datas.isEmpty()){
                    mCurrentPage = mCurrentPage + 1;
                    if(mCurrentPage == 1)
                        mDatas.clear();
                    mDatas.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setEnableLoadMore(true);
                } else{
                    if(mCurrentPage == 0){ // a first page with nothing: no course matches the filter
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page means there are no more pages. Load-more stays off until a
                    // later non-empty reply turns it back on.
                    mAdapter.setEnableLoadMore(false);
                }
            } else if(mParseOut.code == 100){
                LKToastUtil.showToastShort(mParseOut.msg);
                ELApplication.getInstance().exitToLogin(mActivity);
            } else{
                LKToastUtil.showToastShort(mParseOut.msg);
            }
        }
    }

    @Override
    protected void onRequestFinish(String requestKey, int what, boolean success) {
        super.onRequestFinish(requestKey, what, success);
        // Runs after success and failure alike, so the load-more footer leaves its loading state
        // even when no page arrived.
        mAdapter.loadMoreComplete();
    }

    private void initViewEvent(ArrayList<CurriculumFilterObj> topData, Map<String, ArrayList<CurriculumFilterObj>> otherData) {
        // The hosting activity must be a CurriculumFilterActivity or this cast throws
        // ClassCastException. Its mXDType is handed to the filter view.
        int xdType = ((CurriculumFilterActivity)mActivity).mXDType;
        v_chinesFilterView.initViewData(xdType,topData, otherData, new CurriculumFilterView.FilterOperater() {
            @Override
            public void filterAll() {
                // Returns to unfiltered mode and reloads from page 1 with showProgress true. The
                // old filter ids stay stored but are not sent.
                mCurrentRequestType = 0;
                requestData(1,true);
            }

            @Override
            public void filterOperater(String xdId, String njId, String kmId) {
                mXDId = xdId;
                mNJId = njId;
                mKMId = kmId;
                mCurrentRequestType = 1;
                requestData(1,true);
            }
        });
    }

    private void requestData(int page,boolean showProgress){
        // Rewinds the counter so that onRequestSuccess can add one on a non-empty reply. For
        // example, page 3 leaves mCurrentPage at 2 until the reply arrives.
        mCurrentPage = page - 1;
        CurriculumSearchRequestObj reObj = new CurriculumSearchRequestObj();
        reObj.categoryId = 52 + "";
        // Twelve courses per page. The category id is the same 52 that initData sends.
        reObj.page_size = 12;
        reObj.page = page;
        if(mCurrentRequestType == 0){
            LKHttp.post("https://app.host.example/api/course/getList",reObj,CurriculumSearchParseOutObj.class,new LKBaseFragment.BaseCallBack<>(this),showProgress);
        } else{
            // Only filtered mode adds the three ids. Otherwise the request carries just the
            // category, the page size and the page.
            reObj.period_id = mXDId;
            reObj.grade_id = mNJId;
            reObj.subject_id = mKMId;
            LKHttp.post("https://app.host.example/api/course/getList",reObj,CurriculumSearchParseOutObj.class,new LKBaseFragment.BaseCallBack<>(this),showProgress);
        }
    }
}
