/*
 * Builds a two-level cascading picker (XD, then NJ) plus an "all" tab, and reports the confirmed
 * ids to its own two-argument FilterOperater. initViewData stores the first-level list and a map
 * of second-level lists keyed by "key_" plus an XD id, and it may fire an initial filter. Tapping
 * a tab re-syncs the items' isSelected flags from the stored id and opens a panel where
 * initSelectDataView wraps the items into rows. Item taps and reset only change the flags; the ids
 * change and the callback fires only on tv_ok, the all tab or initViewData.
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
public class FeatureFilterView extends LinearLayout implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="变量">
    private FilterOperater mFilterOperater;
    /**
     * Second-level lists keyed as "key_" + XD id; e.g. XD id "3" looks up "key_3".
     */
    private Map<String, ArrayList<CurriculumFilterObj>> mChildDatas;    // 所有数据对象
    private ArrayList<CurriculumFilterObj> mXDDatas;    //语种数据
    /**
     * Set only by initViewData and -1 until then; values other than 0, 1 or 2 fire no initial
     * filter.
     */
    public int mXDType = -1;   //0，不分语种 1，蒙语 2，汉语
    /**
     * Confirmed ids, where an empty string means no choice; item taps in the panel never change
     * them.
     */
    private String mXDId = "";  //语种id  用于筛选
    private String mNJId = "";  //年级id  用于筛选
    /**
     * 0 when the panel shows the XD list and 1 for the NJ list; tv_ok reads it to decide which id
     * to update.
     */
    private int mCurrentEventType = 0;  //当前事件类型
    /**
     * Shares its item objects with mXDDatas and mChildDatas, so flag changes made here are visible
     * in those lists too.
     */
    private ArrayList<CurriculumFilterObj> mCurrentShowData = new ArrayList<>();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构造函数">
    public FeatureFilterView(Context context) {
        this(context, null);
    }

    public FeatureFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_featurefilter, null);
        // initView runs first because viewEvent attaches listeners to the fields it fills.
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
        tv_reset.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        v_shadow.setOnClickListener(this);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="填充数据">
    /**
     * 初始化view中数据
     *
     * @param xdDatas  语种列表
     * @param allDatas 所有数据对象
     */
    public void initViewData(int xdType, ArrayList<CurriculumFilterObj> xdDatas, Map<String, ArrayList<CurriculumFilterObj>> allDatas, FilterOperater operater) {
        // Stored before the guard, so the tabs can still open the lists even when no initial
        // filter is fired.
        mXDType = xdType;
        mXDDatas = xdDatas;
        mChildDatas = allDatas;
        mFilterOperater = operater;
        if (mFilterOperater == null || xdDatas == null || xdDatas.isEmpty()) {
            return;
        }
        // Type 0 highlights the all tab and reports filterAll; types 1 and 2 look the XD item up
        // by its display name and report its id with an empty NJ id.
        if (mXDType == 0) { //0，不分语种 1，蒙语 2，汉语
            tv_selectAll.setSelected(true);
            if (mFilterOperater != null) {
                mFilterOperater.filterAll();
            }
        } else if (mXDType == 1) {
            // Each matching item overwrites mXDId and fires the callback; with no match nothing is
            // reported.
            for (CurriculumFilterObj item : xdDatas) {
                if (TextUtils.equals(item.name, "蒙语")) {
                    mXDId = item.id;
                    if (mFilterOperater != null) {
                        mFilterOperater.filterOperater(item.id, "");
                    }
                }
            }
        } else if (mXDType == 2) {
            for (CurriculumFilterObj item : xdDatas) {
                if (TextUtils.equals(item.name, "汉语")) {
                    mXDId = item.id;
                    if (mFilterOperater != null) {
                        mFilterOperater.filterOperater(item.id, "");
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
         * 选择语种、年级
         *
         * @param xdId 语种id
         * @param njId 年级id
         */
        void filterOperater(String xdId, String njId);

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
            case R.id.v_selectXD://点击选中语种
                selectXDEvent();
                break;
            case R.id.v_selectNJ://点击选中年级
                selectNJEvent();
                break;
            case R.id.tv_reset://选择器重置
                // Reset clears the flags in the shown list and redraws it; the ids stay as they
                // were until tv_ok.
                if (mCurrentShowData.isEmpty()) {
                    return;
                }
                for (CurriculumFilterObj item : mCurrentShowData) {
                    item.isSelected = false;
                }
                initSelectDataView();
                break;
            case R.id.tv_ok://选择器确认
                // The last flagged item supplies the id, or the id becomes empty if none is
                // flagged; a new XD id also clears mNJId, because the NJ lists are keyed by the XD
                // id.
                if (mCurrentEventType == 0) {
                    mXDId = "";
                    for (CurriculumFilterObj item : mCurrentShowData) {
                        if (item.isSelected) {
                            mXDId = item.id;
                        }
                    }
                    mNJId = "";
                } else if (mCurrentEventType == 1) {
                    mNJId = "";
                    for (CurriculumFilterObj item : mCurrentShowData) {
                        if (item.isSelected) {
                            mNJId = item.id;
                        }
                    }
                }
                // The panel closes and both tab highlights drop before both ids are reported
                // together.
                v_dataRootView.setVisibility(View.GONE);
                tv_selectXD.setSelected(false);
                iv_selectXD.setSelected(false);
                tv_selectNJ.setSelected(false);
                iv_selectNJ.setSelected(false);
                if (mFilterOperater != null) {
                    mFilterOperater.filterOperater(mXDId, mNJId);
                }
                break;
        }
    }

    /**
     * 选中全部
     */
    private void selectAllEvent() {
        // Clears both ids and the shown flags, then reports filterAll instead of empty ids.
        tv_selectAll.setSelected(true);
        mXDId = "";
        mNJId = "";
        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        v_dataRootView.setVisibility(View.GONE);
        for (CurriculumFilterObj item : mCurrentShowData) {
            item.isSelected = false;
        }
        if (mFilterOperater != null) {
            mFilterOperater.filterAll();
        }
    }

    /**
     * 选中语种
     */
    private void selectXDEvent() {
        if (mXDDatas == null || mXDDatas.isEmpty()) {
            LKToastUtil.showToastShort("暂无语种");
            return;
        }
        tv_selectAll.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        tv_selectXD.setSelected(true);
        iv_selectXD.setSelected(true);
        // Flags follow the confirmed mXDId, which discards any pick made earlier without tv_ok.
        for (CurriculumFilterObj item : mXDDatas) {
            item.isSelected = TextUtils.equals(mXDId, item.id);
        }
        initListData(0, mXDDatas);
    }

    /**
     * 选中科目
     */
    private void selectNJEvent() {
        // Needs an XD id confirmed through tv_ok or initViewData, not one merely picked in the
        // panel.
        if (TextUtils.isEmpty(mXDId)) {
            LKToastUtil.showToastShort("请选择语种");
            return;
        }
        if (mChildDatas == null || mChildDatas.isEmpty()) {
            LKToastUtil.showToastShort("暂无科目");
            return;
        }
        // toString turns the CharSequence from concat into a key that can equal the map's String
        // keys.
        ArrayList<CurriculumFilterObj> njDatas = mChildDatas.get(TextUtils.concat("key_", mXDId).toString());
        // An XD id with no entry or with an empty list shows a toast and leaves the panel and the
        // tab highlights unchanged.
        if (njDatas == null || njDatas.isEmpty()) {
            LKToastUtil.showToastShort("暂无科目");
            return;
        }
        tv_selectAll.setSelected(false);
        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectNJ.setSelected(true);
        iv_selectNJ.setSelected(true);
        for (CurriculumFilterObj item : njDatas) {
            item.isSelected = TextUtils.equals(mNJId, item.id);
        }
        initListData(1, njDatas);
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
        // Only the contents are replaced, so reset, tv_ok and item taps now act on this level's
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
        // Each call rebuilds all rows from the flags, which is how item taps and reset refresh the
        // display.
        ll_selectDataRootView.removeAllViews();
        if (mCurrentShowData == null || mCurrentShowData.isEmpty()) {
            return;
        }
        // The row limit is screen width minus 22dp, with 10dp of slack added to each check; at 2px
        // per dp on a 720px screen the limit is 676px, so a 600px row plus an 80px item (600 + 80
        // + 20 = 700) starts a new row.
        int selectWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(22);
        int itemMargin = LKScreenUtil.dp2px(10);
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
        // Clears all other shown items and toggles this one, keeping at most one picked and
        // letting a second tap unpick it; the panel is then rebuilt.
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
