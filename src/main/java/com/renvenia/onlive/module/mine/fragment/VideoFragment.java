/*
 * Shows a paged list of a user's courses inside a swipe layout that supports pull-to-refresh and
 * load-more. initView reads the user id from the host activity's intent, requests page 1, builds
 * the adapter and wires both swipe listeners. Each listener adjusts page and isRefresh and calls
 * getDataList, whose response comes back through onRequestSuccess or onRequestFailure. mDataList
 * is the one list shared by the adapter and the item click handler. Tapping a row opens the course
 * detail screen with ids and playback extras.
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

/**
 * 视频列表
 */
@LayoutInject(R.layout.fragment_video)
public class VideoFragment extends ELBaseFragment {
    /**
     * Swipe container whose refresh and load callbacks drive paging; both of its spinners are
     * stopped on every response of the expected type and on every failure.
     */
    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_course)
    private ListView mListView;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    /**
     * Backing list owned by the fragment; the adapter holds this same instance, so it is changed
     * in place and followed by notifyDataSetChanged.
     */
    private ArrayList<CourseInfoObj> mDataList = new ArrayList<>();
    private SuperAdapter<CourseInfoObj> mAdapter;
    /**
     * One-based page number sent with each request; refresh resets it to 1, load-more increments
     * it and a failure rolls it back.
     */
    private int page = 1;
    private int pageSize = 20;

    private String userId;//用户Id
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean isRefresh = false;//是否刷新（true刷新  false加载）

    /**
     * Thumbnail size is fixed once per instance: a third of the screen width, and a height of two
     * thirds of that in integer math, e.g. a 1080 px wide screen gives 360 × 240.
     */
    public VideoFragment() {
        mVideoWidth = LKScreenUtil.getScreenWidth() / 3;
        mVideoHeight = mVideoWidth * 2 / 3;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The user id comes from the hosting activity's intent rather than fragment arguments; a
        // missing extra leaves it null in the request map.
        userId = getActivity().getIntent().getStringExtra("USER_ID");
        // Only this first load passes true for isProgress; swipe-triggered loads pass false and
        // rely on the layout's own indicator.
        getDataList(true);
        initAdapter();
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page; isRefresh then tells onRequestSuccess to
                // replace the list instead of appending to it.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });
        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page, e.g. page 2 after the first; isRefresh false
                // makes the result append.
                page = page + 1;
                getDataList(false);
                isRefresh = false;
            }
        });
    }

    @Override
    protected void onRequestSuccess(String flag, Object data) {
        super.onRequestSuccess(flag, data);
        // Responses of any other type are ignored here and leave the spinners as they are.
        if (data instanceof PickCourseParseOutObj) {
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            PickCourseParseOutObj out = (PickCourseParseOutObj) data;
            // Only code 200 touches the list; 100 sends the user back to login and shows the
            // message, and any other code only shows the message.
            if (out.code == 200) {
                List<CourseInfoObj> tempList = out.data;
                // A null or empty next page changes nothing; on a refresh it empties the list and
                // shows the no-data image again.
                if (tempList != null && tempList.size() > 0) {
                    if (isRefresh) mDataList.clear();
                    mDataList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (out.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(out.msg);
            } else LKToastUtil.showToastShort(out.msg);
        }
    }

    @Override
    protected void onRequestFailure(String flag, boolean isShow, String message) {
        super.onRequestFailure(flag, isShow, message);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Undo the load-more increment so the next attempt asks for the same page, e.g. a failed
        // request for page 3 leaves page at 2 and the next load asks for 3 again; page 1 is never
        // decremented.
        if (page > 1) page--;
    }

    private void initAdapter() {
        mAdapter = new SuperAdapter<CourseInfoObj>(getActivity(), mDataList, R.layout.adapter_curriculum) {
            @Override
            public void convert(ViewHolder holder, final CourseInfoObj courseInfoObj, int i) {
                ImageView iv_curriculumImg = holder.getView(R.id.iv_curriculumImg);
                TextView tv_curriculumTitle = holder.getView(R.id.tv_curriculumTitle);
                TextView tv_time = holder.getView(R.id.tv_time);
                TextView tv_lookNum = holder.getView(R.id.tv_lookNum);

                // The existing layout params object is set to the precomputed thumbnail size
                // before the image loads.
                ViewGroup.LayoutParams layoutParams = iv_curriculumImg.getLayoutParams();
                layoutParams.width = mVideoWidth;
                layoutParams.height = mVideoHeight;

                // cover is treated as a path relative to the media host and appended to its base
                // address.
                String videoImagePath = new StringBuffer().append("https://media.example").append(courseInfoObj.cover).toString();
                LKImage.load().load(videoImagePath)
                        .placeHolder(R.mipmap.icon_curriculum_def).into(iv_curriculumImg);

                tv_curriculumTitle.setText(courseInfoObj.title);//课程标题
                tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", courseInfoObj.createdTime));//时间
                tv_lookNum.setText(String.valueOf(courseInfoObj.hitNum));//观看次数
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes mDataList directly, since the adapter shows that same list.
                CourseInfoObj obj = mDataList.get(position);
                Intent intent = new Intent(getActivity(), CurriculumDesActivity.class);
                intent.putExtra("INTENT_ID", obj.lesson_id);
                intent.putExtra("COURSE_ID", obj.course_id);
                // Course type "normal" opens as video on demand and any other type, null included,
                // as a live stream; software decoding is always requested.
                intent.putExtra("media_type", TextUtils.equals(obj.type, "normal") ? "videoondemand" : "livestream");
                intent.putExtra("decode_type", "software");
                startActivity(intent);
            }
        });
    }

    private void getDataList(boolean isProgress) {
        // The request carries the user id, the current page and the fixed page size of 20.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("page", page);
        map.put("page_size", pageSize);
        LKHttp.post("https://media.example/api/course/getList",
                map, PickCourseParseOutObj.class, new LKBaseFragment.BaseCallBack<>(VideoFragment.this), isProgress);
    }
}
