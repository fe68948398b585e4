/*
 * Shows a filter bar with an "all" button and three cascading level headers (XD, NJ, KM), plus a
 * panel holding a 4-column grid of options. Clicking a header fills mCurrentShowData, either from
 * mXDDatas or from the children of the confirmed parent, and opens the panel. Tapping a grid item
 * keeps at most one option marked. OK writes that option's id into the level the panel is showing,
 * clears the levels below it, hides the panel and passes all three ids to the FilterOperater.
 * initViewData must run before any header is clicked, since it creates mAdapter, and
 * mCurrentEventType records which level the panel shows between a header click and OK.
 */
package com.renvenia.onlive.module.testlib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.CurriculumFilterObj;
import com.renvenia.onlive.bean.parseInner.WeiKeObj;
import com.renvenia.onlive.module.curriculum.adapter.CutticulumFilterViewAdapter;

import java.util.ArrayList;

public class TestFilterView extends LinearLayout implements View.OnClickListener{
    /**
     * Only the value 0 has an effect in the shown code: initViewData then marks "all" as selected
     * and calls filterAll at once.
     */
    public int mXDType = -1;//学段类型

    private TextView tv_selectAll;
    private View v_selectXD,v_selectNJ,v_selectKM;
    private TextView tv_selectXD,tv_selectNJ,tv_selectKM;
    private ImageView iv_selectXD,iv_selectNJ,iv_selectKM;
    private RecyclerView v_dataView;
    private View v_dataRootView,v_shadow,tv_reset,tv_ok;
    private ArrayList<WeiKeObj> mXDDatas;//学段数据
    private WeiKeObj.WeiKeTwo mCurrentNjObj;//当前选中的年级
    private WeiKeObj mCurrentXdObj;//当前选中的学段

    /**
     * Confirmed ids per level, with the empty string meaning "not chosen". The NJ header refuses
     * to open while mXDId is empty, and the KM header refuses while mNJId is empty, so a lower id
     * is only set under a chosen upper one.
     */
    private String mXDId = "",mNJId = "",mKMId = "";

    private CutticulumFilterViewAdapter mAdapter;
    /**
     * Written by initListData when a panel opens and read by the OK branch to decide which id to
     * overwrite; with the default 0, OK treats the panel as the XD level.
     */
    private int mCurrentEventType = 0;//0 表示学段 1 表示年级 2表示科目
    /**
     * Scratch list that each select*Event rebuilds before handing it to initListData, which copies
     * it into mCurrentShowData.
     */
    private ArrayList<CurriculumFilterObj> mTempData = new ArrayList<>();//用于存放临时列表数据
    /**
     * mAdapter is constructed over this exact list object, so it is only ever cleared and refilled
     * in place; assigning a new list would leave the grid showing the old one.
     */
    private ArrayList<CurriculumFilterObj> mCurrentShowData = new ArrayList<>();//用于存放当前数据

    public TestFilterView(Context context) {
        this(context,null);
    }

    public TestFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TestFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated with no parent and attached by addView only after its child views
        // are found and their listeners set.
        View view = View.inflate(context, R.layout.view_curriculumfilter,null);
        initView(view);
        viewEvent();
        addView(view);
    }

    private void initView(View rootView){
        tv_selectAll = rootView.findViewById(R.id.tv_selectAll);
        v_selectXD = rootView.findViewById(R.id.v_selectXD);
        tv_selectXD = rootView.findViewById(R.id.tv_selectXD);
        iv_selectXD = rootView.findViewById(R.id.iv_selectXD);
        v_selectNJ = rootView.findViewById(R.id.v_selectNJ);
        tv_selectNJ = rootView.findViewById(R.id.tv_selectNJ);
        iv_selectNJ = rootView.findViewById(R.id.iv_selectNJ);
        v_selectKM = rootView.findViewById(R.id.v_selectKM);
        tv_selectKM = rootView.findViewById(R.id.tv_selectKM);
        iv_selectKM = rootView.findViewById(R.id.iv_selectKM);
        v_dataView = rootView.findViewById(R.id.v_dataView);
        v_dataRootView = rootView.findViewById(R.id.v_dataRootView);
        tv_reset = rootView.findViewById(R.id.tv_reset);
        tv_ok = rootView.findViewById(R.id.tv_ok);
        v_shadow = rootView.findViewById(R.id.v_shadow);
    }

    private void viewEvent(){
        tv_selectAll.setOnClickListener(this);
        v_selectXD.setOnClickListener(this);
        v_selectNJ.setOnClickListener(this);
        v_selectKM.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        v_shadow.setOnClickListener(this);
    }

    /**
     * 设置筛选操作对象
     */
    private FilterOperater mFilterOperater = null;

    /**
     * 初始化分类类型
     * @param mXDType 分类类型
     * @param mCustomXDDatas 自定义分类数据
     */
    public void initViewData(final int mXDType, final ArrayList<WeiKeObj> mCustomXDDatas, final FilterOperater listener){
        this.mXDType = mXDType;
        this.mXDDatas = mCustomXDDatas;
        this.mFilterOperater = listener;
        if(mFilterOperater != null && this.mXDType == 0) {
            tv_selectAll.setSelected(true);
            mFilterOperater.filterAll();
        }

        // The grid and mAdapter are created here rather than in the constructor, so initListData,
        // which calls mAdapter, works only after this method has run.
        v_dataView.setLayoutManager(new GridLayoutManager(getContext(),4));
        mAdapter = new CutticulumFilterViewAdapter(R.layout.adapter_curriculumfilterview, mCurrentShowData);
        v_dataView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single-select toggle: every other option is unmarked, then the tapped one is
                // flipped, so tapping the already marked option leaves none marked and OK then
                // writes an empty id.
                CurriculumFilterObj currentSelectObj = mCurrentShowData.get(position);
                for (CurriculumFilterObj itemObj : mCurrentShowData) {
                    if(itemObj != currentSelectObj)
                        itemObj.isSelected = false;
                }
                currentSelectObj.isSelected = !currentSelectObj.isSelected;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_selectAll:
                selectAllEvent();
                break;
            case R.id.v_selectXD:
                selectXDEvent();
                break;
            case R.id.v_selectNJ:
                selectNJEvent();
                break;
            case R.id.v_selectKM:
                selectKMEvent();
                break;
            case R.id.tv_reset:
                // Reset only clears the marks in the open panel; the confirmed ids stay unchanged
                // until OK is pressed.
                if(!mCurrentShowData.isEmpty()){
                    for (CurriculumFilterObj currentShowObj : mCurrentShowData) {
                        currentShowObj.isSelected = false;
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_ok:
                // Example: the XD panel is open and the option with id "a" is marked. OK sets
                // mXDId to "a", makes mCurrentXdObj the entry of mXDDatas whose gc_id is "a", and
                // empties mNJId and mKMId because they belonged to the previous XD choice.
                if(mCurrentEventType == 0){
                    mXDId = "";
                    // The loop keeps the last marked id; the item click handler allows at most one
                    // mark.
                    for (CurriculumFilterObj resultObj : mCurrentShowData) {
                        if(resultObj.isSelected){
                            mXDId = resultObj.id;
                        }
                    }
                    // mCurrentXdObj is replaced only when some gc_id equals mXDId.
                    for (WeiKeObj xdObj : mXDDatas) {
                        if(TextUtils.equals(mXDId,xdObj.gc_id)){
                            mCurrentXdObj = xdObj;
                        }
                    }
                    mNJId = "";
                    mKMId = "";
                }else if(mCurrentEventType == 1){
                    mNJId = "";
                    for (CurriculumFilterObj resultObj : mCurrentShowData) {
                        if(resultObj.isSelected){
                            mNJId = resultObj.id;
                        }
                    }
                    // mCurrentXdObj is non-null here, because selectNJEvent opens this panel only
                    // after checking it; the matching child becomes mCurrentNjObj for the KM
                    // level.
                    for (WeiKeObj.WeiKeTwo twoObj : mCurrentXdObj.two_level) {
                        if(TextUtils.equals(mNJId, twoObj.gc_id)){
                            mCurrentNjObj = twoObj;
                        }
                    }
                    mKMId = "";
                }else if(mCurrentEventType == 2){
                    // At the KM level only mKMId changes, since it has no lower level to clear.
                    mKMId = "";
                    for (CurriculumFilterObj resultObj : mCurrentShowData) {
                        if(resultObj.isSelected){
                            mKMId = resultObj.id;
                        }
                    }
                }
                // After any OK the panel closes and every header highlight is cleared;
                // tv_selectAll is not re-selected even when all three ids are empty.
                v_dataRootView.setVisibility(GONE);

                tv_selectXD.setSelected(false);
                iv_selectXD.setSelected(false);
                tv_selectNJ.setSelected(false);
                iv_selectNJ.setSelected(false);
                tv_selectKM.setSelected(false);
                iv_selectKM.setSelected(false);

                // The callback always receives all three ids, with an empty string for each level
                // not chosen.
                if(mFilterOperater != null) {
                    mFilterOperater.filterOperater(mXDId, mNJId, mKMId);
                }
                break;
        }
    }

    /**
     * 全部的筛选事件
     */
    private void selectAllEvent(){
        tv_selectAll.setSelected(true);
        // The chained assignment clears all three confirmed ids, so reopening any header starts
        // with nothing marked.
        mXDId = mNJId = mKMId = "";
        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        tv_selectKM.setSelected(false);
        iv_selectKM.setSelected(false);
        v_dataRootView.setVisibility(GONE);
        // Marks in the current list are also cleared, although the next header click rebuilds the
        // list anyway.
        for (CurriculumFilterObj currentShowObj : mCurrentShowData) {
            currentShowObj.isSelected = false;
        }
        if(mFilterOperater != null) {
            mFilterOperater.filterAll();
        }
    }

    /**
     * 学段的筛选事件
     */
    private void selectXDEvent(){
        // With no XD data a toast is shown and nothing else changes: no highlight and no panel.
        if(mXDDatas == null || mXDDatas.isEmpty()){
            LKToastUtil.showToastShort("暂无学段");
            return;
        }
        tv_selectAll.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        tv_selectKM.setSelected(false);
        iv_selectKM.setSelected(false);

        tv_selectXD.setSelected(true);
        iv_selectXD.setSelected(true);

        mTempData.clear();
        // Each XD entry becomes an option that is pre-marked if it matches the confirmed mXDId, so
        // reopening the panel shows the current choice; the loop also refreshes mCurrentXdObj.
        for (WeiKeObj xdObj : mXDDatas) {
            if(TextUtils.equals(mXDId,xdObj.gc_id)){
                mCurrentXdObj = xdObj;
            }
            mTempData.add(new CurriculumFilterObj(xdObj.gc_id,xdObj.gc_name,TextUtils.equals(mXDId,xdObj.gc_id)));
        }
        initListData(0,mTempData);
    }

    /**
     * 年级的筛选事件
     */
    private void selectNJEvent(){
        // The NJ options come from the confirmed XD entry, so both a confirmed mXDId and a
        // non-empty two_level list are required before anything changes.
        if(TextUtils.isEmpty(mXDId)){
            LKToastUtil.showToastShort("请选择学段");
            return;
        }
        if(mCurrentXdObj == null || mCurrentXdObj.two_level == null || mCurrentXdObj.two_level.isEmpty()){
            LKToastUtil.showToastShort("暂无年级");
            return;
        }

        tv_selectAll.setSelected(false);
        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectKM.setSelected(false);
        iv_selectKM.setSelected(false);

        tv_selectNJ.setSelected(true);
        iv_selectNJ.setSelected(true);

        mTempData.clear();
        // Builds the NJ options from two_level, pre-marks the one matching mNJId and refreshes
        // mCurrentNjObj in the same pass.
        for (WeiKeObj.WeiKeTwo twoObj : mCurrentXdObj.two_level) {
            if(TextUtils.equals(mNJId, twoObj.gc_id)){
                mCurrentNjObj = twoObj;
            }
            mTempData.add(new CurriculumFilterObj(twoObj.gc_id,twoObj.gc_name,TextUtils.equals(mNJId,twoObj.gc_id)));
        }
        initListData(1,mTempData);
    }

    /**
     * 科目的筛选事件
     */
    private void selectKMEvent(){
        // The KM options come from the confirmed NJ entry's three_level list, so both mNJId and
        // that list must be present.
        if(TextUtils.isEmpty(mNJId)){
            LKToastUtil.showToastShort("请选择年级");
            return;
        }
        if(mCurrentNjObj == null || mCurrentNjObj.three_level == null || mCurrentNjObj.three_level.isEmpty()){
            LKToastUtil.showToastShort("暂无科目");
            return;
        }

        tv_selectAll.setSelected(false);
        // tv_selectKM is set selected twice in this block; the second call has no further effect.
        tv_selectKM.setSelected(true);
        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        tv_selectKM.setSelected(true);
        iv_selectKM.setSelected(true);

        mTempData.clear();
        // KM entries are only converted to options; no KM object is tracked, because nothing below
        // KM needs one.
        for (WeiKeObj.WeiKeTwo.WeiKeThree threeObj : mCurrentNjObj.three_level) {
            mTempData.add(new CurriculumFilterObj(threeObj.gc_id,threeObj.gc_name,TextUtils.equals(mKMId,threeObj.gc_id)));
        }
        initListData(2,mTempData);
    }

    /**
     * 初始化选项数据列表
     */
    private void initListData(final int currentEventType,ArrayList<CurriculumFilterObj> initData){
        // mCurrentEventType is set before the panel opens, so a later OK applies the marked option
        // to this level.
        mCurrentEventType = currentEventType;
        mCurrentShowData.clear();
        mCurrentShowData.addAll(initData);
        mAdapter.notifyDataSetChanged();
        v_dataRootView.setVisibility(VISIBLE);
    }

    /**
     * Receives the result of the filter: filterOperater gets the three confirmed ids after each
     * OK, and filterAll is called when "all" is chosen, including from initViewData when mXDType
     * is 0.
     */
    public interface FilterOperater{
        void filterOperater(String xdCode,String njCode,String kmCode);
        void filterAll();
    }

}
