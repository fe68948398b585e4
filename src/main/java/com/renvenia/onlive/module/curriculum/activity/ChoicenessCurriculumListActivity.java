/*
 * Shows a paged list of courses loaded from a course-list endpoint, with pull-to-refresh and
 * load-more. initView reads the intent extras and sets up the views. initAction wires the back
 * button and the row clicks, and initData sends the first request and registers the load-more
 * listener. Every request goes through getPickList, and its parsed result comes back in
 * onRequestSuccess. The shared fields page and isRefresh tell that callback whether to replace or
 * append rows, onRequestFailure rolls back the page number, and onRequestFinish stops both
 * spinners.
 */
package com.renvenia.onlive.module.curriculum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.library.bean.PickCourseParseOutObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.BTLoadMoreView;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.module.curriculum.adapter.PickCourseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description  精选课程列表
 *
 */
@LayoutInject(R.layout.activity_choicenesscurriculumlist)
public class ChoicenessCurriculumListActivity extends ELBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.v_curriculumTitle)
    private ELTitleView v_curriculumTitle;   //标题
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;

    @ViewInject(R.id.sw_layout)
    private SwipeRefreshLayout sw_layout;
    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    /**
     * The adapter is built on this same list instance, which is then changed in place before
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old
     * rows.
     */
    private List<CourseInfoObj> mDataList = new ArrayList<>();
    private PickCourseAdapter mAdapter;
    /**
     * When this is empty, requests ask for recommended courses; otherwise it is sent as grade_id.
     */
    private String intentId;
    /**
     * The page number is 1-based. Load-more increments it before its request and a failure
     * decrements it again, so it always points at the last page asked for.
     */
    private int page = 1, pageSize = 20;                       //页码，每页条数
    /**
     * Only onRefresh sets this to true and load-more sets it back to false. The first load leaves
     * the default false, so its rows are appended to the empty list.
     */
    private boolean isRefresh;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        intentId = getIntent().getStringExtra("INTENT_ID");
        String title = getIntent().getStringExtra("INTENT_TITLE");
        // With no title, the default heading is shown and the top image keeps whatever the layout
        // gives it.
        if (TextUtils.isEmpty(title)) {
            v_curriculumTitle.setTitleContent("精选课程", R.color.color_333333);
        } else {
            v_curriculumTitle.setTitleContent(title, R.color.color_333333);
            if ("蒙语讲堂".endsWith(title)) {
                iv_top.setImageResource(R.mipmap.icon_mengyu_detail);
            }else{
                iv_top.setImageResource(R.mipmap.icon_hetao_detail);
            }
        }

        // The banner is as wide as the screen and 3/5 as tall: for example, 1080 px wide gives
        // 1080 * 3 / 5 = 648 px. The multiplication comes before the integer division.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels, widthPixels * 3 / 5);
        iv_top.setLayoutParams(layoutParams);


        rv_data.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PickCourseAdapter(R.layout.adapter_curriculum, mDataList);

        mAdapter.setLoadMoreView(new BTLoadMoreView());
        rv_data.setAdapter(mAdapter);
        sw_layout.setOnRefreshListener(this);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        v_curriculumTitle.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        // Opens the detail screen for the tapped course. The null check skips any position that
        // has no item.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseInfoObj infoObj = mAdapter.getItem(position);
                if (infoObj != null) {
                    Intent intent = new Intent(ChoicenessCurriculumListActivity.this, CurriculumDesActivity.class);
                    intent.putExtra("INTENT_ID", infoObj.lesson_id);
                    intent.putExtra("COURSE_ID", infoObj.course_id);
                    // A type of "normal" maps to videoondemand. Any other value, including null
                    // (which TextUtils.equals accepts), maps to livestream.
                    intent.putExtra("media_type", TextUtils.equals(infoObj.type, "normal") ? "videoondemand" : "livestream");
                    intent.putExtra("decode_type", "software");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resets to the first page so the refresh reloads the list from the top.
        page = 1;
        getPickList(false);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only the first load passes true, to show the loading indicator. Refresh and load-more
        // pass false because they have their own spinners.
        getPickList(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page is advanced before the request; if the request fails, onRequestFailure
                // undoes this.
                page++;
                getPickList(false);
            }
        }, rv_data);
    }

    @Override
    protected void onRequestSuccess(String url, Object entity) {
        super.onRequestSuccess(url, entity);
        // Only list responses are handled here. A 200 response with null data leaves both the rows
        // and the load-more state unchanged.
        if (entity instanceof PickCourseParseOutObj) {
            PickCourseParseOutObj out = (PickCourseParseOutObj) entity;
            if (out.code == 200) {
                List<CourseInfoObj> dataList = out.data;
                if (dataList != null) {
                    if (dataList.size() > 0) {
                        // Only a pull-to-refresh replaces the rows; a load-more page is appended.
                        // An empty page disables further loading; on a refresh it empties the list.
                        if (isRefresh) mDataList.clear();
                        mDataList.addAll(dataList);
                        // Load-more is turned back on after any non-empty page, because an earlier
                        // empty page may have turned it off.
                        mAdapter.setEnableLoadMore(true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (isRefresh) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mAdapter.setEnableLoadMore(false);
                    }
                }
            } else if (out.code == 100) {       // 访问令牌过期或其它
                // Code 100 sends the user back to login and shows the server's message.
                ELApplication.getInstance().exitToLogin(ChoicenessCurriculumListActivity.this);
                LKToastUtil.showToastShort(out.msg);
            } else {
                LKToastUtil.showToastShort(out.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isShow, String message) {
        super.onRequestFailure(url, isShow, message);
        // Undoes the load-more increment so the next attempt asks for the same page again. A
        // failed refresh stays at page 1.
        if (page > 1) page--;
    }

    @Override
    protected void onRequestFinish(String url, int requestType, boolean isShow) {
        super.onRequestFinish(url, requestType, isShow);
        // Both indicators are cleared whichever kind of request just ended, so neither spinner is
        // left running.
        sw_layout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

    //课程列表
    private void getPickList(boolean showLoad) {
        // Both branches send the same paging parameters. They differ only in the filter key:
        // recommended=1 or grade_id.
        if (TextUtils.isEmpty(intentId)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("recommended", 1);
            map.put("page", page);
            map.put("page_size", pageSize);
            LKHttp.post("https://app.example/api/course/getList", map, PickCourseParseOutObj.class,
                    new LKBaseActivity.BaseCallBack(ChoicenessCurriculumListActivity.this), showLoad);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("grade_id", intentId);
            map.put("page", page);
            map.put("page_size", pageSize);
            LKHttp.post("https://app.example/api/course/getList", map, PickCourseParseOutObj.class,
                    new LKBaseActivity.BaseCallBack(ChoicenessCurriculumListActivity.this), showLoad);
        }
    }
}
