/*
 * A filter bar with an all button and three cascading menus, XD, NJ and KM, built over a tree of
 * WeiKeObj, its two_level and their three_level entries. Opening a menu copies that level into
 * CurriculumFilterObj items in mCurrentShowData and lays them out as wrapping rows of tags.
 * Tapping a tag keeps at most one selected, and the OK button stores that level's id, clears the
 * ids below it, hides the panel and reports all three ids to the FilterOperater. A deeper menu
 * opens only once the level above has an id. initViewData supplies the data and the callback, so
 * it must be called before the menus are used.
 */
package com.renvenia.onlive.module.discover.view;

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
import com.renvenia.onlive.bean.parseInner.WeiKeObj;

import java.util.ArrayList;

public class WeikeFilterView extends LinearLayout implements View.OnClickListener {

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

    private View v_shadow;//阴影

    /**
     * A value of 0 makes initViewData select the all button and call filterAll right away.
     */
    public int mXDType = -1;//筛选类型
    /**
     * The three ids start empty, meaning no choice at that level, as the TextUtils.isEmpty checks
     * in selectNJEvent and selectKMEvent test; each menu pre-selects the tag whose gc_id matches.
     */
    private String mXDId = "";
    private String mNJId = "";
    private String mKMId = "";
    /**
     * Nodes whose children feed the NJ and KM menus; they are updated when a menu opens and when
     * OK is pressed.
     */
    private WeiKeObj mCurrentXdObj;
    private WeiKeObj.WeiKeTwo mCurrentNjObj;

    /**
     * 0, 1 or 2 for the XD, NJ or KM menu opened last; the OK handler uses it to decide which id
     * to store.
     */
    private int mCurrentEventType = 0;//当前点击了的菜单类型

    private ArrayList<WeiKeObj> mXDDatas;//筛选数据
    /**
     * Scratch list rebuilt by each select event; initListData copies its references into
     * mCurrentShowData, so a tag click changes items held by both lists.
     */
    private ArrayList<CurriculumFilterObj> mTempData = new ArrayList<>();
    private ArrayList<CurriculumFilterObj> mCurrentShowData = new ArrayList<>();

    private FilterOperater mFilterOperater;

    public interface FilterOperater {
        void filterOperater(String xdId, String njId, String kmId);

        void filterAll();
    }

    public WeikeFilterView(Context context) {
        this(context, null);
    }

    public WeikeFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeikeFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and then added as this bar's only child.
        View rootView = View.inflate(context, R.layout.view_weikefilter, null);
        initView(rootView);

        viewEvent();

        addView(rootView);
    }

    private void initView(View rootView) {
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

        ll_selectDataRootView = rootView.findViewById(R.id.ll_selectDataRootView);
        v_dataRootView = rootView.findViewById(R.id.v_dataRootView);
        tv_reset = rootView.findViewById(R.id.tv_reset);
        tv_ok = rootView.findViewById(R.id.tv_ok);

        v_shadow = rootView.findViewById(R.id.v_shadow);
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

    public void initViewData(int xdType, ArrayList<WeiKeObj> xdDatas, FilterOperater filterOperater) {
        this.mXDType = xdType;
        this.mXDDatas = xdDatas;
        this.mFilterOperater = filterOperater;
        if (mFilterOperater != null) {
            if (mXDType == 0) {
                tv_selectAll.setSelected(true);
                mFilterOperater.filterAll();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_selectAll: {
                selectAllEvent();
                break;
            }
            case R.id.v_selectXD: {
                selectXDEvent();
                break;
            }
            case R.id.v_selectNJ: {
                selectNJEvent();
                break;
            }
            case R.id.v_selectKM: {
                selectKMEvent();
                break;
            }
            case R.id.tv_reset: {
                // Reset only clears the tag selection in the open panel and redraws it; the stored
                // ids stay until OK is pressed.
                if (mCurrentShowData == null || mCurrentShowData.isEmpty())
                    return;
                for (CurriculumFilterObj obj : mCurrentShowData) {
                    obj.isSelected = false;
                }
                initSelectDataView();
                break;
            }
            case R.id.tv_ok: {
                // One tag at most is selected, so the loop finds it; the NJ and KM ids are cleared
                // because they belonged to the old choice. E.g. choosing XD "a" gives mXDId "a"
                // with the other two empty, so the NJ menu opens with nothing selected.
                if (mCurrentEventType == 0) {
                    mXDId = "";
                    for (CurriculumFilterObj obj : mCurrentShowData) {
                        if (obj.isSelected) {
                            mXDId = obj.id;
                        }
                    }
                    for (WeiKeObj obj : mXDDatas) {
                        if (TextUtils.equals(mXDId, obj.gc_id)) {
                            mCurrentXdObj = obj; // the grade panel lists the grades of the stage chosen now
                        }
                    }
                    mNJId = "";
                    mKMId = "";
                } else if (mCurrentEventType == 1) {
                    mNJId = "";
                    for (CurriculumFilterObj obj : mCurrentShowData) {
                        if (obj.isSelected) {
                            mNJId = obj.id;
                        }
                    }
                    // Points mCurrentNjObj at the chosen entry so the KM menu lists its
                    // three_level.
                    for (WeiKeObj.WeiKeTwo obj : mCurrentXdObj.two_level) {
                        if (TextUtils.equals(mNJId, obj.gc_id)) {
                            mCurrentNjObj = obj;
                        }
                    }
                    mKMId = "";
                } else if (mCurrentEventType == 2) {
                    mKMId = "";
                    for (CurriculumFilterObj obj : mCurrentShowData) {
                        if (obj.isSelected) {
                            mKMId = obj.id;
                        }
                    }
                }

                // After OK every menu header is deselected, including the one just applied.
                v_dataRootView.setVisibility(GONE);//隐藏列表

                tv_selectXD.setSelected(false);
                iv_selectXD.setSelected(false);
                tv_selectNJ.setSelected(false);
                iv_selectNJ.setSelected(false);
                tv_selectKM.setSelected(false);
                iv_selectKM.setSelected(false);

                // All three ids go to the callback, with an empty string for each level not
                // chosen.
                if (mFilterOperater != null) {
                    mFilterOperater.filterOperater(mXDId, mNJId, mKMId);
                }
                break;
            }
        }
    }

    /**
     * 全部事件
     */
    private void selectAllEvent() {
        // All clears every id and tag selection, closes the panel and calls filterAll instead of
        // filterOperater.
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
        v_dataRootView.setVisibility(GONE);

        for (CurriculumFilterObj obj : mCurrentShowData) {
            obj.isSelected = false;
        }

        if (mFilterOperater != null) {
            mFilterOperater.filterAll();
        }
    }

    /**
     * 学段事件
     */
    private void selectXDEvent() {
        // Without data the XD menu shows a toast and leaves the state unchanged.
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

        // The tag list is rebuilt from mXDDatas, marking the tag that matches mXDId and pointing
        // mCurrentXdObj at that node.
        mTempData.clear();
        for (WeiKeObj obj : mXDDatas) {
            if (TextUtils.equals(mXDId, obj.gc_id)) {
                mCurrentXdObj = obj;
            }
            mTempData.add(new CurriculumFilterObj(obj.gc_id, obj.gc_name, TextUtils.equals(mXDId, obj.gc_id)));
        }
        initListData(0, mTempData);
    }

    /**
     * 年级事件
     */
    private void selectNJEvent() {
        // The NJ menu needs an XD id and a non-empty two_level under the current node; otherwise a
        // toast, with no state change.
        if (TextUtils.isEmpty(mXDId)) {
            LKToastUtil.showToastShort("请选择学段");
            return;
        }

        if (mCurrentXdObj == null || mCurrentXdObj.two_level == null || mCurrentXdObj.two_level.isEmpty()) {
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
        // Same rebuild one level down, marking the tag that matches mNJId and updating
        // mCurrentNjObj.
        for (WeiKeObj.WeiKeTwo obj : mCurrentXdObj.two_level) {
            if (TextUtils.equals(mNJId, obj.gc_id)) {
                mCurrentNjObj = obj;
            }
            mTempData.add(new CurriculumFilterObj(obj.gc_id, obj.gc_name, TextUtils.equals(mNJId, obj.gc_id)));
        }
        initListData(1, mTempData);
    }

    /**
     * 科目事件
     */
    private void selectKMEvent() {
        // The KM menu needs an NJ id and a non-empty three_level under the current node.
        if (TextUtils.isEmpty(mNJId)) {
            LKToastUtil.showToastShort("请选择年级");
            return;
        }

        if (mCurrentNjObj == null || mCurrentNjObj.three_level == null || mCurrentNjObj.three_level.isEmpty()) {
            LKToastUtil.showToastShort("暂无科目");
            return;
        }
        tv_selectAll.setSelected(false);

        tv_selectKM.setSelected(true);

        tv_selectXD.setSelected(false);
        iv_selectXD.setSelected(false);
        tv_selectNJ.setSelected(false);
        iv_selectNJ.setSelected(false);
        tv_selectKM.setSelected(true);
        iv_selectKM.setSelected(true);

        mTempData.clear();
        for (WeiKeObj.WeiKeTwo.WeiKeThree obj : mCurrentNjObj.three_level) {
            mTempData.add(new CurriculumFilterObj(obj.gc_id, obj.gc_name, TextUtils.equals(mKMId, obj.gc_id)));
        }
        initListData(2, mTempData);
    }

    /**
     * Records which level is open, so OK knows which id to set, then shows the panel.
     */
    private void initListData(int type, ArrayList<CurriculumFilterObj> data) {
        this.mCurrentEventType = type;
        mCurrentShowData.clear();
        mCurrentShowData.addAll(data);

        initSelectDataView();

        v_dataRootView.setVisibility(VISIBLE);
    }

    /**
     * The panel is rebuilt from scratch on every call, including each tag tap, so selection state
     * lives only in the CurriculumFilterObj items.
     */
    private void initSelectDataView() {
        ll_selectDataRootView.removeAllViews();

        if (mCurrentShowData == null || mCurrentShowData.isEmpty()) {
            return;
        }

        // Width a row may fill: screen width minus 22dp for the side margins.
        int screenWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(22);//屏幕宽度 - 左右边距

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LKScreenUtil.dp2px(55));

        // Every row is its own horizontal LinearLayout 55dp tall, stacked inside
        // ll_selectDataRootView.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(layoutParams);
        ll_selectDataRootView.addView(linearLayout);

        for (final CurriculumFilterObj obj : mCurrentShowData) {
            View childView = View.inflate(getContext(), R.layout.adapter_weikefilterview, null);
            TextView tv_des = childView.findViewById(R.id.tv_des);
            tv_des.setText(obj.name);
            tv_des.setSelected(obj.isSelected);
            initChildViewClickEvent(obj, tv_des);

            // Measuring with spec 0 (UNSPECIFIED) gives the natural widths of the current row and
            // the new tag.
            linearLayout.measure(0, 0);

            childView.measure(0, 0);

            // A tag that would push the row past the limit starts a new row; e.g. with a limit of
            // 1000px, a 900px row and a 150px tag, the tag opens row two.
            if (linearLayout.getMeasuredWidth() + childView.getMeasuredWidth() > screenWidth) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.addView(childView);
                ll_selectDataRootView.addView(linearLayout);
            } else {
                linearLayout.addView(childView);
            }
        }
    }

    private void initChildViewClickEvent(final CurriculumFilterObj obj, TextView tv_des) {
        tv_des.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single choice: every other tag is cleared and this one toggled, so tapping a
                // selected tag clears the choice at this level.
                for (CurriculumFilterObj item : mCurrentShowData) {
                    if (item != obj) {
                        item.isSelected = false;
                    }
                }
                obj.isSelected = !obj.isSelected;
                initSelectDataView();
            }
        });
    }
}
