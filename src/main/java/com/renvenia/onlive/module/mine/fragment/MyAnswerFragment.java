/*
 * Shows a paged list of questions that one user has answered, for the user id passed in the
 * hosting activity's intent, requested with type "2". initView sends the first request, builds the
 * adapter over mDataList, and wires pull-to-refresh and load-more, both of which call getDataList.
 * Replies arrive in onRequestSuccess or onRequestFailure, which share the page, isRefresh and
 * mDataList state with those listeners. Tapping a row opens the detail screen for that item's id.
 */
package com.renvenia.onlive.module.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseOut.AskAnswerParseObj;
import com.renvenia.onlive.module.mine.activity.MyAnswerDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.fragment_my_answer)
public class MyAnswerFragment extends ELBaseFragment {


    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_answer)
    private ListView mListView;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    /**
     * Binds mDataList directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private SuperAdapter<AskAnswerObj> mAdapter;
    private String token, userId;

    private ArrayList<AskAnswerObj> mDataList = new ArrayList<>();
    /**
     * page is the 1-based page asked for next; pageSize is sent as page_size with every request.
     */
    private int page = 1, pageSize = 20;

    /**
     * Tells onRequestSuccess whether the reply came from a pull-to-refresh, which replaces the
     * rows, or from a load-more, which appends to them.
     */
    private boolean isRefresh = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        userId = getActivity().getIntent().getStringExtra("USER_ID");
        token = LKSPUtil.getInstance().getString("USER_TOKEN");

        // Only this first load asks for the loading indicator; later loads pass false because the
        // swipe layout shows its own spinner.
        getDataList(true);

        initAdapter();

        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and marks the reply as one that replaces the
                // current rows.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });

        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page; if the request fails, onRequestFailure steps
                // page back so the same page is asked for again.
                page++;
                getDataList(false);
                isRefresh = false;
            }
        });
    }

    @Override
    protected void onRequestSuccess(String str, Object result) {
        super.onRequestSuccess(str, result);
        // Only AskAnswerParseObj replies are handled here, and both spinners are stopped before
        // the code is checked, so they end whatever the server returns.
        if (result instanceof AskAnswerParseObj) {
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            AskAnswerParseObj parseObj = (AskAnswerParseObj) result;
            // Code 200 carries data, code 100 sends the user back to login and shows the message,
            // and any other code only shows the server's message.
            if (parseObj.code == 200) {
                ArrayList<AskAnswerObj> list = parseObj.data;
                if (list != null && list.size() > 0) {
                    // A non-empty refresh replaces the rows, while a load-more appends them; for
                    // example, a second page of 20 grows the list from 20 to 40 rows.
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (parseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(parseObj.msg);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String str, boolean isNetWorkError, String errorData) {
        super.onRequestFailure(str, isNetWorkError, errorData);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // If the load of page 3 fails, page goes back to 2, so the next load-more asks for 3
        // again; page never drops below 1.
        if (page > 1) {
            page--;
        }
    }

    private void initAdapter() {
        mAdapter = new SuperAdapter<AskAnswerObj>(getActivity(), mDataList, R.layout.item_short_answer) {
            @Override
            public void convert(ViewHolder holder, AskAnswerObj item, int position) {
                holder.setText(R.id.tv_question, item.content);
                // The answer text and time are filled only when the item carries my_answer;
                // add_time goes through Long.valueOf before it is formatted.
                if (item.my_answer != null) {
                    holder.setText(R.id.tv_content, item.my_answer.content);
                    holder.setText(R.id.tv_time, LKTimeUtil.getInstance().formatTimeA(Long.valueOf(item.add_time)));
                }
            }
        };
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mDataList directly, because the adapter shows that
                // list in the same order.
                String idDetail = mDataList.get(position).id;
                Intent intent = new Intent(getActivity(), MyAnswerDetailActivity.class);
                intent.putExtra("INTENT_ID", idDetail);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts page, user_id, page_size and a fixed type of "2", with the stored token added as a
     * query parameter; the parsed AskAnswerParseObj comes back to onRequestSuccess or
     * onRequestFailure through BaseCallBack.
     */
    private void getDataList(boolean isShowLoading) {
        HashMap<String, Object> parmMap = new HashMap<>();
        parmMap.put("page", page);
        parmMap.put("user_id", userId);
        parmMap.put("page_size", pageSize);
        parmMap.put("type", "2");
        LKHttp.post("https://app.school.example/api/inquiry/lists?token=" + token, parmMap, AskAnswerParseObj.class, new LKBaseFragment.BaseCallBack<>(this), isShowLoading);
    }
}
