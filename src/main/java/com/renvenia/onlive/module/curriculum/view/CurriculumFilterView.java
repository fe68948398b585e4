/*
 * Builds a cascading three-level picker (XD, then NJ, then KM) plus an "all" tab, and reports the
 * confirmed ids to a FilterOperater. initViewData stores the first-level list and a map of child
 * lists keyed by "key_" plus a parent id, and it may fire an initial filter. Tapping a tab
 * re-syncs each item's isSelected flag from the stored id, copies that list into mCurrentShowData
 * and shows the panel, where initSelectDataView lays the items out in wrapping rows. Item taps and
 * reset only change the flags. The ids change and the callback fires only on tv_ok, the all tab or
 * initViewData, and each lower level needs the level above it to be confirmed first.
 */
package com.renvenia.onlive.module.curriculum.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.CurriculumFilterObj;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：课程筛选
 * <p>
 */
public class CurriculumFilterView extends LinearLayout implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="变量">
    private FilterOperater mFilterOperater;
    /**
     * Child lists keyed as "key_" + parent id; e.g. XD id "7" looks up "key_7" for its NJ list,
     * and NJ id "12" looks up "key_12" for its KM list.
     */
    private Map<String, ArrayList<CurriculumFilterObj>> mChildDatas;    // 所有数据对象
    private ArrayList<CurriculumFilterObj> mXDDatas;    //学段数据
    /**
     * Set only by initViewData and -1 until then; any value other than 0, 1 or 2 fires no initial
     * filter.
     */
    public int mXDType = -1;   //0，不分小初高 1，小学 2，初中
    /**
     * Confirmed ids, where an empty string means no choice at that level; they change only in
     * initViewData, on tv_ok and in selectAllEvent, never on item taps.
     */
    private String mXDId = "";  //学段id  用于筛选
    private String mNJId = "";  //年级id  用于筛选
    private String mKMId = "";  //科目id  用于筛选
    /**
     * Which level the open panel shows (0 XD, 1 NJ, 2 KM); tv_ok reads it to decide which id to
     * update.
     */
    private int mCurrentEventType = 0;  //当前事件类型
    /**
     * Holds the same item objects as the source lists, so toggling isSelected here also changes
     * the flags inside mXDDatas and mChildDatas.
     */
    private ArrayList<CurriculumFilterObj> mCurrentShowData = new ArrayList<>();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构造函数">
    public CurriculumFilterView(Context context) {
        this(context, null);
    }

    public CurriculumFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurriculumFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_curriculumfilter, null);
        // initView must run before viewEvent, which sets listeners on the fields initView fills.
        initView(view);
        viewEvent();
        addView(view);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="view初始化">
    private TextView tv_selectAll;
    private View v_selectXD;
    private TextView tv_selectXD;
    private ImageView iv_selectXD;
    private View v_selectNJ;
    private TextView tv_selectNJ;
    private ImageView iv_selectNJ;
    private View v_selectKM;
    private TextView tv_selectKM;
    private ImageView iv_selectKM;
    private LinearLayout ll_selectDataRootView;
    private View v_dataRootView;
    private View tv_reset;
    private View tv_ok;
    private View v_shadow;

    private void initView(View view) {
        tv_selectAll = view.findViewById(R.id.tv_selectAll);
        v_selectXD = view.findViewById(R.id.v_selectXD);
        tv_selectXD = view.findViewById(R.id.tv_selectXD);
        iv_selectXD = view.findViewById(R.id.iv_selectXD);
        v_selectNJ = view.findViewById(R.id.v_selectNJ);
        tv_selectNJ = view.findViewById(R.id.tv_selectNJ);
        iv_selectNJ = view.findViewById(R.id.iv_selectNJ);
        v_selectKM = view.findViewById(R.id.v_selectKM);
        tv_selectKM = view.findViewById(R.id.tv_selectKM);
        iv_selectKM = view.findViewById(R.id.iv_selectKM);
        ll_selectDataRootView = view.findViewById(R.id.ll_selectDataRootView);
        v_dataRootView = view.findViewById(R.id.v_dataRootView);
        tv_reset = view.findViewById(R.id.tv_reset);
        tv_ok = view.findViewById(R.id.tv_ok);
        v_shadow = view.findViewById(R.id.v_shadow);
    }

    private void viewEvent() {
        tv_selectAll.setOnClickListener(this);
        v_selectXD.setOnClickListener(this);
        v_selectNJ.setOnClickListener(this);
        v_selectKM.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        v_shadow.setOnClickListener(this);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="填充数据">
    /**
     * 初始化view中数据
     *
     * @param xdDatas  学段类表
     * @param allDatas 所有数据对象
     */
    public void initViewData(int xdType, ArrayList<CurriculumFilterObj> xdDatas, Map<String, ArrayList<CurriculumFilterObj>> allDatas, FilterOperater operater) {
        // Fields are stored before the guard, so the tabs can still open the lists even when a
        // null operater or empty list stops the initial filter.
        mXDType = xdType;
        mXDDatas = xdDatas;
        mChildDatas = allDatas;
        mFilterOperater = operater;
        if (mFilterOperater == null || xdDatas == null || xdDatas.isEmpty()) {
            return;
        }
        // Type 0 highlights the all tab and reports filterAll; types 1 and 2 pick the first-level
        // item by its display name and report only that id, leaving the other ids empty and no tab
        // highlighted.
        if (mXDType == 0) { //0，不分小初高 1，小学 2，初中
            tv_selectAll.setSelected(true);
            if (mFilterOperater != null) {
                mFilterOperater.filterAll();
            }
        } else if (mXDType == 1) {
            // Every item whose name matches sets mXDId and fires the callback, so with duplicates
            // the last one wins; no match leaves mXDId unchanged and reports nothing.
            for (CurriculumFilterObj item : xdDatas) {
                if (TextUtils.equals(item.name, "小学")) {
                    mXDId = item.id;
                    if (mFilterOperater != null) {
                        mFilterOperater.filterOperater(item.id, "", "");
                    }
                }
            }
        } else if (mXDType == 2) {
            for (CurriculumFilterObj item : xdDatas) {
                if (TextUtils.equals(item.name, "初中")) {
                    mXDId = item.id;
                    if (mFilterOperater != null) {
                        mFilterOperater.filterOperater(item.id, "", "");
                    }
                }
            }
        }
    }

    /**
     * 选择筛选器操作事件
     */
    public interface FilterOperater {
        /**
         * 选择学段、年级、科目
         *
         * @param xdId 学段id
         * @param njId 年级id
         * @param kmId 科目id
         */
        void filterOperater(String xdId, String njId, String kmId);

        /**
         * 选中全部
         */
        void filterAll();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="点击事件">
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selectAll://选中全部
                selectAllEvent();
                break;
            case R.id.v_selectXD://点击选中学段
                selectXDEvent();
                break;
            case R.id.v_selectNJ://点击选中年级
                selectNJEvent();
                break;
            case R.id.v_selectKM://点击选中科目
                selectKMEvent();
                break;
            case R.id.tv_reset://选择器重置
                // Reset clears only the flags of the shown list and redraws it; the confirmed ids
                // stay as they were until tv_ok is pressed.
                if (mCurrentShowData.isEmpty()) {
                    return;
                }
                for (CurriculumFilterObj item : mCurrentShowData) {
                    item.isSelected = false;
                }
                initSelectDataView();
                break;
            case R.id.tv_ok://选择器确认
                // The last flagged item supplies the id, and the id becomes empty when none is
                // flagged; changing a level also clears the levels below it, because their lists
                // are keyed by the old id.
                if (mCurrentEventType == 0) {
                    mXDId = "";
                    for (CurriculumFilterObj item : mCurrentShowData) {
                        if (item.isSelected) {
                            mXDId = item.id;
                        }
                    }
                    mNJId = "";
                    mKMId = "";
                } else if (mCurrentEventType == 1) {
                    mNJId = "";
                    for (CurriculumFilterObj item : mCurrentShowData) {
                        if (item.isSelected) {
                            mNJId = item.id;
                        }
                    }
                    mKMId = "";
                } else if (mCurrentEventType == 2) {
                    mKMId = "";
                    for (CurriculumFilterObj item : mCurrentShowData) {
                        if (item.isSelected) {
                            mKMId = item.id;
                        }
                    }
                }
                // Closing the panel drops every tab highlight, then all three ids are reported
                // together, even when only one of them changed.
                v_dataRootView.setVisibility(View.GONE);
                tv_selectXD.setSelected(false);
                iv_selectXD.setSelected(false);
                tv_selectNJ.setSelected(false);
                iv_selectNJ.setSelected(false);
                tv_selectKM.setSelected(false);
                iv_selectKM.setSelected(false);
                if (mFilterOperater != null) {
                    mFilterOperater.filterOperater(mXDId, mNJId, mKMId);
                }
                break;
        }
    }

    /**
     * 选中全部
     */
    private void selectAllEvent() {
        // Clears all three ids and the shown list's flags so the next tab opens with nothing
        // picked, then reports filterAll rather than empty ids.
        tv_selectAll.setSelected(true);
        mXDId = "";
        mNJId = "";
        mKMId = "";
        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        tv_selectKM.setSelected(false);
        iv_selectKM.setSelected(false);
        v_dataRootView.setVisibility(View.GONE);
        for (CurriculumFilterObj item : mCurrentShowData) {
            item.isSelected = false;
        }
        if (mFilterOperater != null) {
            mFilterOperater.filterAll();
        }
    }

    /**
     * 选中学段
     */
    private void selectXDEvent() {
        // The first level needs no parent; before the panel opens, the flags are re-synced from
        // mXDId, so picks that were never confirmed are discarded.
        if (mXDDatas == null || mXDDatas.isEmpty()) {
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
        for (CurriculumFilterObj item : mXDDatas) {
            item.isSelected = TextUtils.equals(mXDId, item.id);
        }
        initListData(0, mXDDatas);
    }

    /**
     * 选中年级
     */
    private void selectNJEvent() {
        // Requires a confirmed XD id; an XD item picked in the panel but not confirmed with tv_ok
        // does not count.
        if (TextUtils.isEmpty(mXDId)) {
            LKToastUtil.showToastShort("请选择学段");
            return;
        }
        if (mChildDatas == null || mChildDatas.isEmpty()) {
            LKToastUtil.showToastShort("暂无年级");
            return;
        }
        // TextUtils.concat returns a CharSequence, so toString is needed for the lookup to match
        // the map's String keys.
        ArrayList<CurriculumFilterObj> njDatas = mChildDatas.get(TextUtils.concat("key_", mXDId).toString());
        // A missing or empty child list shows a toast and leaves the panel and the tab highlights
        // as they were.
        if (njDatas == null || njDatas.isEmpty()) {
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
        // Only the item whose id equals the confirmed mNJId is flagged; with an empty mNJId none
        // is.
        for (CurriculumFilterObj item : njDatas) {
            item.isSelected = TextUtils.equals(mNJId, item.id);
        }
        initListData(1, njDatas);
    }

    /**
     * 选中科目
     */
    private void selectKMEvent() {
        // Same gate one level down: a confirmed NJ id is needed, and then "key_" + mNJId is looked
        // up.
        if (TextUtils.isEmpty(mNJId)) {
            LKToastUtil.showToastShort("请选择年级");
            return;
        }
        if (mChildDatas == null || mChildDatas.isEmpty()) {
            LKToastUtil.showToastShort("暂无科目");
            return;
        }
        ArrayList<CurriculumFilterObj> kmDatas = mChildDatas.get(TextUtils.concat("key_", mNJId).toString());
        if (kmDatas == null || kmDatas.isEmpty()) {
            LKToastUtil.showToastShort("暂无科目");
            return;
        }
        tv_selectAll.setSelected(false);
        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        tv_selectKM.setSelected(true);
        iv_selectKM.setSelected(true);
        for (CurriculumFilterObj item : kmDatas) {
            item.isSelected = TextUtils.equals(mKMId, item.id);
        }
        initListData(2, kmDatas);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="初始化数据展示">
    /**
     * 初始化数据
     *
     * @param eventType 事件类型
     * @param datas     数据
     */
    private void initListData(int eventType, ArrayList<CurriculumFilterObj> datas) {
        mCurrentEventType = eventType;
        // Replacing the contents means reset, tv_ok and item taps now act only on this level's
        // items.
        mCurrentShowData.clear();
        mCurrentShowData.addAll(datas);
        // 列表操作
        initSelectDataView();
        v_dataRootView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化选择器数据展示view
     */
    private void initSelectDataView() {
        // Rebuilds every row from scratch on each call, which is how item taps and reset refresh
        // the display; with nothing to show, the panel is left empty.
        ll_selectDataRootView.removeAllViews();
        if (mCurrentShowData == null || mCurrentShowData.isEmpty()) {
            return;
        }
        // Rows wrap at screen width minus 22dp, with 10dp of slack added to each check; at 3px per
        // dp on a 1080px screen the limit is 1014px, so a 900px row plus a 100px item (900 + 100 +
        // 30 = 1030) starts a new row.
        int selectWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(22);
        int itemMargin = LKScreenUtil.dp2px(10);
        // Shared by every row: wrap-content width and a fixed 55dp height.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LKScreenUtil.dp2px(55));
        LinearLayout lineLayout = new LinearLayout(getContext());
        lineLayout.setLayoutParams(lineParams);
        ll_selectDataRootView.addView(lineLayout);
        for (CurriculumFilterObj item : mCurrentShowData) {
            View childView = inflate(getContext(), R.layout.adapter_curriculumfilterview, null);
            TextView tv_des = childView.findViewById(R.id.tv_des);
            tv_des.setText(item.name);
            tv_des.setSelected(item.isSelected);
            initChildViewClickEvent(item, tv_des);
            //测量当前行和子视图的宽度
            lineLayout.measure(0, 0);
            childView.measure(0, 0);
            if (lineLayout.getMeasuredWidth() + childView.getMeasuredWidth() + itemMargin > selectWidth) {
                //创建新的行  
                lineLayout = new LinearLayout(getContext());
                lineLayout.setLayoutParams(lineParams);
                lineLayout.addView(childView);
                //添加新的行  
                ll_selectDataRootView.addView(lineLayout);
            } else {
                //添加到当前行  
                lineLayout.addView(childView);
            }
        }
    }

    /**
     * 适配器点击事件
     *
     * @param itemData 实体
     * @param tv_des   选项文本
     */
    private void initChildViewClickEvent(final CurriculumFilterObj itemData, TextView tv_des) {
        // Single choice with toggle: every other shown item is cleared and this one flips, so
        // tapping the picked item unpicks it; the whole panel is then rebuilt to show the new
        // flags.
        tv_des.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CurriculumFilterObj item : mCurrentShowData) {
                    if (item != itemData) {
                        item.isSelected = false;
                    }
                }
                itemData.isSelected = !itemData.isSelected;
                //刷列表
                initSelectDataView();
            }
        });
    }

    // </editor-fold>
}
