/*
 * Lists the user's notifications and lets one be opened or deleted. initData posts for the list
 * with the stored USER_TOKEN in the query string, and onRequestSuccess replaces mDatas with any
 * non-empty reply. A tap opens the detail screen with the whole item. A long press goes through
 * operateSelect, a one-option menu, and then a confirm dialog before requestDeleteNotification is
 * sent and the item is dropped from the list.
 */
package com.renvenia.onlive.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.DialogListView;
import com.renvenia.library.ui.view.OperateWarnView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.InformMessageParseInnerObj;
import com.renvenia.onlive.bean.parseOut.InformMessageParseOutObj;
import com.renvenia.onlive.module.home.activity.InformMessageDetailsActivity;
import com.renvenia.onlive.module.home.adapter.InformMessageListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(R.layout.fragment_informmessage)
public class InformMessageFragment extends ELBaseFragment {

    @ViewInject(R.id.rv_informData)
    private RecyclerView rv_informData;

    private InformMessageListAdapter mAdapter;
    /**
     * Backing list handed to mAdapter, changed in place and followed by notifyDataSetChanged.
     */
    private List<InformMessageParseInnerObj> mDatas = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        rv_informData.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new InformMessageListAdapter(R.layout.adapter_messagelist, mDatas);
        rv_informData.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, InformMessageDetailsActivity.class);
                Bundle mBundle = new Bundle();
                // The whole item is passed rather than an id, so its class must stay Serializable.
                mBundle.putSerializable("INTENT_OBJ", mDatas.get(position));
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                operateSelect(mDatas.get(position));
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The token read from shared preferences goes in the query string and no body is sent. The
        // reply arrives in onRequestSuccess as an InformMessageParseOutObj.
        String requestAction = "https://app.courses.example/api/notification/getlist?token=" +
                LKSPUtil.getInstance().getString("USER_TOKEN");
        LKHttp.post(requestAction, null, InformMessageParseOutObj.class,
                new LKBaseFragment.BaseCallBack<>(this), false);
    }

    @Override
    protected void onRequestSuccess(String action, Object retObj) {
        super.onRequestSuccess(action, retObj);
        if (retObj instanceof InformMessageParseOutObj) {
            InformMessageParseOutObj parseOutObj = (InformMessageParseOutObj) retObj;
            if (parseOutObj.code == 200) {
                List<InformMessageParseInnerObj> temp = parseOutObj.data;

                // A missing or empty list leaves the current items in place instead of clearing
                // them.
                if (temp != null && !temp.isEmpty()) {
                    mDatas.clear();
                    mDatas.addAll(temp);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (parseOutObj.code == 100) {
                // Code 100 shows the message and then returns to login; any other failure only
                // shows the message.
                LKToastUtil.showToastShort(parseOutObj.msg);
                ELApplication.getInstance().exitToLogin(getActivity());
            } else {
                LKToastUtil.showToastShort(parseOutObj.msg);
            }
        }
    }

    private void operateSelect(final InformMessageParseInnerObj obj) {
        List<DialogListView.DialogListObj> mSelectList = new ArrayList<>();
        // A single option of type 0, the delete entry checked in onItemClick below.
        mSelectList.add(new DialogListView.DialogListObj(0, "删除"));
        DialogListView.getInstance().initDialog(mActivity, mSelectList,
                new DialogListView.OperateInter() {
                    @Override
                    public void onItemClick(DialogListView.DialogListObj data) {
                        if (data.type == 0) {
                            OperateWarnView.INSTANCE.initData(mActivity, "确认删除该条通知消息?", new OperateWarnView.OperateInter() {
                                @Override
                                public void okEvent() {
                                    // The item is removed locally right after the request is sent,
                                    // without waiting for its reply. remove matches by equals, and
                                    // obj is the same instance taken from mDatas.
                                    requestDeleteNotification(obj.id);
                                    mDatas.remove(obj);
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void dismissOperate() {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Posts the id to the delete endpoint with the token in the query. The reply parses to
     * ELParseBaseObj, which none of the instanceof checks in onRequestSuccess here handle.
     */
    private void requestDeleteNotification(String id) {
        String notificationRequest = "https://app.courses.example/api/notification/delete?token=" + LKSPUtil.getInstance().getString("USER_TOKEN");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        LKHttp.post(notificationRequest, params, ELParseBaseObj.class,
                new LKBaseFragment.BaseCallBack<>(this), false);
    }
}
