/*
 * Shows a paged, pull-to-refresh list of the signed-in user's courses, requested with isLearned
 * set to 1, and opens CurriculumDesActivity for a tapped course. initData sends the first request,
 * wires the refresh and load-more gestures, and builds the adapter over mDataList. Every reply
 * comes back through onRequestSuccess or onRequestFailure. Those callbacks share page, isRefresh
 * and mDataList with the listeners: page picks the slice to fetch, and isRefresh decides whether
 * the next good page replaces the list or extends it.
 */
package com.renvenia.onlive.module.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.bean.CourseInfoObj;
import com.renvenia.library.bean.PickCourseParseOutObj;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(R.layout.fragment_study)
public class StudyedFragment extends ELBaseFragment {

    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;

    @ViewInject(R.id.lv_course)
    private ListView mListView;

    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    /**
     * Read in initView and appended as a query parameter to every request URL built in
     * getDataList.
     */
    private String token;

    /**
     * Backs both the adapter and the click handler, so a ListView position indexes straight into
     * this list.
     */
    private List<CourseInfoObj> mDataList = new ArrayList<>();

    private SuperAdapter<CourseInfoObj> mAdapter;

    /**
     * One-based page number: set to 1 on refresh, raised on load-more, and stepped back by
     * onRequestFailure when a request fails.
     */
    private int page = 1;

    private int pageSize = 20;

    /**
     * Cover size is computed once, when the fragment is constructed: a 1080-pixel-wide screen
     * gives 1080 / 3 = 360 wide and 360 * 2 / 3 = 240 high.
     */
    private int mVideoWidth = LKScreenUtil.getScreenWidth() / 3;

    private int mVideoHeight = mVideoWidth * 2 / 3;

    /**
     * Starts false, so the first page is appended to the still-empty list; each gesture listener
     * sets it right after sending its request.
     */
    private boolean isRefresh;

    @Override protected void initView(Bundle savedInstanceState) {
        this.token = LKSPUtil.getInstance().getString("USER_TOKEN");
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first request passes true as the last LKHttp.post argument; the gesture requests
        // below pass false.
        getDataList(true);
        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override public void onLoad() {
                // Moves on to the next page; if the request fails, onRequestFailure undoes this
                // increment.
                page++;
                getDataList(false);
                isRefresh = false;
            }
        });
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Restarts from the first page; isRefresh set to true makes onRequestSuccess clear
                // the old rows before adding the new ones.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });
        mAdapter = new SuperAdapter<CourseInfoObj>(getActivity(), mDataList,
                R.layout.item_fragment_study) {
            // Binds one row: it forces the cover to the precomputed size, loads the cover path
            // joined to the site host with a placeholder, and shows the title, creation date and
            // view count.
            @Override public void convert(ViewHolder holder, CourseInfoObj item, int position) {
                ImageView ivCurriculumImg = holder.getView(R.id.iv_curriculumImg);
                TextView tvCurriculumTitle = holder.getView(R.id.tv_curriculumTitle);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvLookNum = holder.getView(R.id.tv_lookNum);
                ViewGroup.LayoutParams params = ivCurriculumImg.getLayoutParams();
                params.width = mVideoWidth;
                params.height = mVideoHeight;
                LKImage.load().load(TextUtils.concat("https://app.learning-site.example", item.cover).toString())
                        .placeHolder(R.mipmap.icon_curriculum_def).into(ivCurriculumImg);
                tvCurriculumTitle.setText(item.title);
                tvTime.setText(LKTimeUtil.getInstance()
                        .formatTime("yyyy-MM-dd", item.createdTime));
                tvLookNum.setText(String.valueOf(item.hitNum));
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseInfoObj infoObj = mDataList.get(position);
                Intent toCurriculumDesActivity =
                        new Intent(getActivity(), CurriculumDesActivity.class);
                toCurriculumDesActivity.putExtra("INTENT_ID", infoObj.lesson_id);
                toCurriculumDesActivity.putExtra("COURSE_ID", infoObj.course_id);
                // Course type "normal" maps to videoondemand; any other type, null included, maps
                // to livestream, because TextUtils.equals returns false for null against a
                // non-null string.
                toCurriculumDesActivity.putExtra("media_type",
                        TextUtils.equals(infoObj.type, "normal") ? "videoondemand" : "livestream");
                toCurriculumDesActivity.putExtra("decode_type", "software");
                startActivity(toCurriculumDesActivity);
            }
        });
    }

    @Override protected void onRequestSuccess(String requestTag, Object o) {
        super.onRequestSuccess(requestTag, o);
        if (o instanceof PickCourseParseOutObj) {
            // Both indicators stop for every response code, so a non-200 reply does not leave a
            // spinner running.
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            PickCourseParseOutObj obj = (PickCourseParseOutObj) o;
            if (obj.code == 200) {
                List<CourseInfoObj> data = obj.data;
                // Non-empty page: a refresh replaces the rows and a load-more appends them; either
                // way the list shows and the empty image hides.
                if (data != null && data.size() > 0) {
                    if (isRefresh) mDataList.clear();
                    mDataList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (obj.code == 100) {

                // Code 100 sends the user to login before showing the server message; any other
                // non-200 code only shows the message.
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    @Override protected void onRequestFailure(String requestTag, boolean isShow, String message) {
        super.onRequestFailure(requestTag, isShow, message);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Rolls back a failed load-more, e.g. page 3 goes back to 2; page 1 is never lowered.
        if (page > 1) page--;
    }

    private void getDataList(boolean isLoading) {
        Map<String, Object> param = new HashMap<>();
        // isLearned is fixed at 1 here; page and page_size select a 20-row slice.
        param.put("isLearned", 1);
        param.put("page", page);
        param.put("page_size", pageSize);
        LKHttp.post("https://app.learning-site.example/api/course/userList?token=" + token, param,
                PickCourseParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), isLoading);
    }
}
