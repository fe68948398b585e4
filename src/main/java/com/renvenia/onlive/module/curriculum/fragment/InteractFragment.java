/*
 * Shows and posts the live-interaction messages of one lesson, whose id comes from the host
 * activity's intent. initData requests page 1 and binds a list adapter over mDataList, and the
 * refresh layout's pull-to-refresh and load-more listeners set page and isRefresh before
 * requesting again. Every list response reaches onRequestSuccess, which replaces or extends
 * mDataList depending on isRefresh, while a successful post from the send button resets to page 1
 * and reloads. onRequestFailure stops the indicators and undoes a load-more page increment so
 * paging stays in step with what was loaded.
 */
package com.renvenia.onlive.module.curriculum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.InteractionParseInnerObj;
import com.renvenia.onlive.bean.parseOut.InteractionParseOutObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe  直播互动类界面
 */
@LayoutInject(R.layout.fragment_interact)
public class InteractFragment extends ELBaseFragment {
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;
    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_interact)
    private ListView mListView;
    /**
     * Read from the activity's INTENT_ID extra and sent as the id of both the list request and the
     * post request; when it is empty the send button posts nothing.
     */
    private String lessonId;
    private SuperAdapter<InteractionParseInnerObj> mAdapter;
    /**
     * Backing list shared with mAdapter; it is created in the constructor so the adapter built in
     * initData holds the same instance that onRequestSuccess fills.
     */
    private List<InteractionParseInnerObj> mDataList;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    private String token;
    /**
     * Read when a list response arrives: true replaces mDataList, false appends to it. It starts
     * false, so the first load from initData appends to the empty list.
     */
    private boolean isRefresh;
    /**
     * 1-based page number sent with each list request; load-more raises it, and refresh or a
     * successful post puts it back to 1.
     */
    private int page = 1;
    private int pageSize = 20;

    public InteractFragment() {
        mDataList = new ArrayList<>();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 获取token
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        Intent intent = getActivity().getIntent();
        lessonId = intent.getStringExtra("INTENT_ID");
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first request is sent before mAdapter is created, and onRequestSuccess calls
        // mAdapter.notifyDataSetChanged, so this relies on the response being handled after
        // initData returns.
        getDataList(true);

        // 进行列表数据适配显示
        mAdapter = new SuperAdapter<InteractionParseInnerObj>(getActivity(), mDataList, R.layout.item_fragment_interact) {
            @Override
            public void convert(ViewHolder holder, InteractionParseInnerObj obj, int position) {
                CircleImageView view = holder.getView(R.id.iv_head);
                // The avatar path from the server is appended to the fixed host prefix to form the
                // full image address, and the default avatar icon shows until it loads.
                String url = TextUtils.concat("https://app.school.example", obj.head_img).toString();
                LKImage.load().load(url).placeHolder(R.mipmap.icon_avatar_def).into(view);
                holder.setText(R.id.tv_name, obj.username);
                holder.setText(R.id.tv_content, obj.content);
                String time = LKTimeUtil.getInstance().formatTime("yyyy-MM-dd HH:mm", obj.createdTime);
                holder.setText(R.id.tv_time, time);
            }
        };
        mListView.setAdapter(mAdapter);

        // 加载监听事件
        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Moves to the next page before requesting it; if that request fails,
                // onRequestFailure steps page back.
                page++;
                getDataList(false);
                isRefresh = false;
            }
        });
        // 刷新监听事件
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and sets isRefresh so that the response replaces the
                // current list rather than appending to it.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });
    }

    @MethodInject(R.id.rl_send)
    private void onClick(final View view) {
        if (view.getId() == R.id.rl_send) {
            // Posting requires the stored authentication state to equal "approved"; otherwise a
            // toast asks the user to verify their identity and nothing is sent.
            String auth_state = LKSPUtil.getInstance().getString("AUTHENTIC_STATE");
            if (!"approved".equals(auth_state)) {
                LKToastUtil.showToastShort("请先认证身份");
                return;
            }
            String content = et_content.getText().toString().trim();
            // Whitespace-only input trims to empty and is ignored without any message.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (!TextUtils.isEmpty(lessonId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", lessonId);
                map.put("content", content);
                // The response is parsed as ELParseBaseObj, which is how onRequestSuccess tells a
                // post result apart from a list result.
                LKHttp.post("https://app.school.example/api/course/interactioAdd?token=" + token, map, ELParseBaseObj.class
                        , new LKBaseFragment.BaseCallBack<>(this), true);
            }
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);
        // Both indicators are stopped for every response, whichever request it belongs to.
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        if (result instanceof InteractionParseOutObj) {
            InteractionParseOutObj obj = (InteractionParseOutObj) result;
            if (obj.code == 200) {
                List<InteractionParseInnerObj> dataList = obj.data;
                // For a null or empty page, a refresh clears the list and shows the no-data image,
                // while a load-more changes nothing and the existing items stay.
                if (dataList != null && dataList.size() > 0) {
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                    sw_layout.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (obj.code == 100) {
                LKToastUtil.showToastShort(obj.msg);
                ELApplication.getInstance().exitToLogin(getActivity());
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        } else if (result instanceof ELParseBaseObj) {
            ELParseBaseObj obj = (ELParseBaseObj) result;
            LKToastUtil.showToastShort(obj.msg);
            // After a successful post the input is cleared and the list is reloaded from page 1
            // with isRefresh set, so the new message appears in a freshly loaded list.
            if (obj.code == 200) {
                et_content.getText().clear();
                isRefresh = true;
                page = 1;
                getDataList(false);
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isShow, String errorMsg) {
        super.onRequestFailure(url, isShow, errorMsg);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Only failed list requests above page 1 are rolled back. For example, a load-more that
        // raised page from 2 to 3 and failed leaves page at 2, so the next load-more asks for page
        // 3 again.
        if (url.contains("course/interactionList") && page > 1) {
            page--;
        }
    }

    /**
     * description 请求获取直播互动数据
     */
    private void getDataList(boolean isShow) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", lessonId);
        params.put("page", page);
        params.put("page_size", pageSize);
        // The token is re-read from preferences on every list request instead of using the field
        // set in initView.
        String token = LKSPUtil.getInstance().getString("USER_TOKEN");
        String url = TextUtils.concat("https://app.school.example/api/course/interactionList?token=", token).toString();
        // isShow is passed as the last flag of LKHttp.post, and only the initial load passes true.
        LKHttp.post(url, params, InteractionParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), isShow);
    }
}
