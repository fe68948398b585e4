/*
 * Shows a message conversation and lets the user reply in it. initData reads the conversation id
 * and the other party's id from its bundle. It then posts two requests with the same id map: one
 * loads the conversation, the other marks it read. Replies from the reply view are posted only
 * when the stored authentication state is "approved" and a recipient id is known; a successful
 * send appends the returned message and scrolls to it. Load and send responses both treat 200 as
 * success, 100 as a toast and return to login, and any other code as a toast of the server
 * message.
 */
package com.renvenia.onlive.module.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.ui.view.TextReplyView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.LeaveMessageDetailsParseInnerObj;
import com.renvenia.onlive.bean.parseOut.LeaveMessageAddParseOutObj;
import com.renvenia.onlive.bean.parseOut.LeaveMessageDetailsParseOutObj;
import com.renvenia.onlive.bean.request.LeaveMessageAddRequestObj;
import com.renvenia.onlive.module.home.adapter.LeaveMessageDetailsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(value = R.layout.activity_leavemessagedetails)
public class LeaveMessageDetailsActivity extends ELBaseActivity {

    @ViewInject(value = R.id.v_leaveMessageTitle)
    private ELTitleView v_leaveMessageTitle;

    @ViewInject(value = R.id.rv_LeaveMessagedata)
    private RecyclerView rv_LeaveMessagedata;

    @ViewInject(value = R.id.v_textReply)
    private TextReplyView v_textReply;

    private LeaveMessageDetailsAdapter mAdapter;
    private List<LeaveMessageDetailsParseInnerObj> mDatas = new ArrayList<>();

    /**
     * Set only in initData from the bundle; mToId stays null when the bundle is null, which blocks
     * sending without telling the user.
     */
    private String mConversationId, mToId;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // A missing or empty title extra falls back to the default title.
        String titleName = getIntent().getStringExtra("TITLE_NAME");
        if (TextUtils.isEmpty(titleName))
            v_leaveMessageTitle.setTitleContent("我的消息", R.color.color_333333);
        else v_leaveMessageTitle.setTitleContent(titleName, R.color.color_333333);

        rv_LeaveMessagedata.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LeaveMessageDetailsAdapter(this, mDatas);
        rv_LeaveMessagedata.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        v_leaveMessageTitle.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        v_textReply.initEvent(new TextReplyView.OperateInter() {
            @Override
            public void replayEvent(CharSequence replyAction) {
                requestSendText(replyAction);
            }
        });
    }

    private void requestSendText(CharSequence replyAction) {
        String authenticState = LKSPUtil.getInstance().getString("AUTHENTIC_STATE");
        // Checked before anything else, so an unapproved user gets the toast even when no
        // recipient is known.
        if (!"approved".equals(authenticState)) {
            LKToastUtil.showToastShort("请先认证身份");
            return;
        }

        // With no recipient id, the reply is dropped without any message.
        if (!TextUtils.isEmpty(mToId)) {

            String url = TextUtils.concat("https://app.onlive.example/api/message/add?token=",
                    LKSPUtil.getInstance().getString("USER_TOKEN")).toString();
            // Sent as a text message addressed to mToId; mConversationId is not part of this
            // request.
            LeaveMessageAddRequestObj requestObj = new LeaveMessageAddRequestObj("text", mToId, replyAction.toString());
            //发送留言消息
            LKHttp.post(url, requestObj, LeaveMessageAddParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both ids come from the bundle passed in, so with a null bundle neither request is made.
        if (savedInstanceState != null) {
            mConversationId = savedInstanceState.getString("INTENT_ID");
            mToId = savedInstanceState.getString("INTENT_USER_ID");

            // Both the detail load and the read mark need the conversation id; a missing id skips
            // both.
            if (!TextUtils.isEmpty(mConversationId)) {
                Map<String, String> temp = new HashMap<>();
                temp.put("id", mConversationId);

                //留言消息详情
                String url = TextUtils.concat("https://app.onlive.example/api/message/conversation?token=",
                        LKSPUtil.getInstance().getString("USER_TOKEN")).toString();
                LKHttp.post(url, temp, LeaveMessageDetailsParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), false);

                //留言已读
                String leaveReadUrl = TextUtils.concat("https://app.onlive.example/api/message/read?token=",
                        LKSPUtil.getInstance().getString("USER_TOKEN")).toString();
                // Posted right after the detail request, without waiting for its result.
                LKHttp.post(leaveReadUrl, temp, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
            }
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object data) {
        super.onRequestSuccess(url, data);
        if (data instanceof LeaveMessageDetailsParseOutObj) {
            LeaveMessageDetailsParseOutObj parseObj = (LeaveMessageDetailsParseOutObj) data;
            if (parseObj.code == 200) {
                // An empty conversation leaves the current list as it is instead of clearing it.
                if (parseObj.data != null && !parseObj.data.isEmpty()) {
                    mDatas.clear();
                    mDatas.addAll(parseObj.data);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (parseObj.code == 100) {//失效
                LKToastUtil.showToastShort(parseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        } else if (data instanceof LeaveMessageAddParseOutObj) {
            LeaveMessageAddParseOutObj parseObj = (LeaveMessageAddParseOutObj) data;
            if (parseObj.code == 200) {
                if (parseObj.data != null) {
                    // The sent message is appended locally instead of reloading the whole
                    // conversation.
                    mDatas.add(parseObj.data);
                    mAdapter.notifyDataSetChanged();
                    // Scrolls to the last index: with an item count of 5 after the append, the
                    // target is position 4.
                    rv_LeaveMessagedata.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                }
            } else if (parseObj.code == 100) {//失效
                LKToastUtil.showToastShort(parseObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        }
    }
}
