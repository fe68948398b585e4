/*
 * Binds one row of a left/right message conversation in a RecyclerView and lets the user delete
 * it. The adapter calls initBaseData with the row position and the shared list. It stores them,
 * shows or hides a date header, picks the left or right bubble from the item's target, loads the
 * avatar and name, and wires a long press. A long press opens a one-entry menu and then a
 * confirmation. Confirming sends a delete request and removes the item from the shared list
 * locally. Subclasses read mInnerObj, so initBaseData must be called before their own binding.
 */
package com.renvenia.onlive.module.home.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.DialogListView;
import com.renvenia.library.ui.view.OperateWarnView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.LeaveMessageDetailsParseInnerObj;
import com.renvenia.onlive.module.home.adapter.LeaveMessageDetailsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveMessageDetailsBaseHolder extends RecyclerView.ViewHolder {
    /**
     * May be null when a row layout has no such view, which is why initBaseData checks it before
     * working out the date header.
     */
    private TextView tv_time;

    private View v_leftRootView;
    private CircleImageView civ_leftAvatar;
    private TextView tv_leftName;

    private View v_rightRootView;
    private CircleImageView civ_rightAvatar;
    private TextView tv_rightName;

    /**
     * Set by initBaseData. The delete flow removes mInnerObj from mData, the list the caller
     * passed in, and then asks mAdapter to redraw.
     */
    protected LeaveMessageDetailsAdapter mAdapter;
    protected List<LeaveMessageDetailsParseInnerObj> mData;
    protected LeaveMessageDetailsParseInnerObj mInnerObj;
    protected Activity mActivity;

    protected LeaveMessageDetailsBaseHolder(View view) {
        super(view);
        tv_time = view.findViewById(R.id.tv_time);

        //左边
        v_leftRootView = view.findViewById(R.id.v_leftRootView);
        civ_leftAvatar = view.findViewById(R.id.civ_leftAvatar);

        tv_leftName = view.findViewById(R.id.tv_leftName);

        //右边
        v_rightRootView = view.findViewById(R.id.v_rightRootView);
        civ_rightAvatar = view.findViewById(R.id.civ_rightAvatar);

        tv_rightName = view.findViewById(R.id.tv_rightName);
    }

    public void initBaseData(Activity activity,
                             int position,
                             List<LeaveMessageDetailsParseInnerObj> datas,
                             LeaveMessageDetailsAdapter adapter){
        mActivity = activity;
        mInnerObj = datas.get(position);
        mData = datas;
        mAdapter = adapter;

       // Any exception while binding, such as a missing bubble view, is only printed, and the rest
       // of the row keeps whatever it showed before.
       try {
           if(tv_time != null){
               //时间
               LeaveMessageDetailsParseInnerObj lastObj = null;
               // The header shows the date only for the first row or when the day differs from the
               // row above. For example, rows on day A, A, B show A, nothing, B.
               if (position != 0) {
                   lastObj = datas.get(position - 1);
               }
               if (lastObj == null) {
                   tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", mInnerObj.createdTime));
                   tv_time.setVisibility(View.VISIBLE);
               } else {
                   //判断是否相等
                   if (LKTimeUtil.getInstance().isSameDay(lastObj.createdTime, mInnerObj.createdTime)) {
                       tv_time.setVisibility(View.GONE);
                   } else {
                       tv_time.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", mInnerObj.createdTime));
                       tv_time.setVisibility(View.VISIBLE);
                   }
               }
           }

           // A target other than left or right hides both bubbles and skips the avatar and
           // long-press setup.
           v_leftRootView.setVisibility(TextUtils.equals(mInnerObj.target, "left")?View.VISIBLE:View.GONE);
           v_rightRootView.setVisibility(TextUtils.equals(mInnerObj.target, "right")?View.VISIBLE:View.GONE);
           //左边
           if (TextUtils.equals(mInnerObj.target, "left")) {//左边
               initAvatarAndName(civ_leftAvatar,tv_leftName,mInnerObj);
               initLongEvent(v_leftRootView);
           }
           //右边
           else if (TextUtils.equals(mInnerObj.target, "right")) {//右边
               initAvatarAndName(civ_rightAvatar,tv_rightName,mInnerObj);
               initLongEvent(v_rightRootView);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    private void initLongEvent(View view){
        // Returns false, so the long press is not reported as consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                operateSelect();
                return false;
            }
        });
    }

    private void initAvatarAndName(CircleImageView avatar,TextView name,LeaveMessageDetailsParseInnerObj data){
        // The avatar address is the server prefix joined with from_head_img. The default icon
        // shows while it loads and if loading fails.
        String url = TextUtils.concat("https://server.example", data.from_head_img).toString();
        LKImage.load().load(url)
                .placeHolder(R.mipmap.icon_avatar_def)
                .error(R.mipmap.icon_avatar_def)
                .into(avatar);
        name.setText(data.from_username);

    }

    private void operateSelect(){
        List<DialogListView.DialogListObj> items = new ArrayList<>();
        items.add(new DialogListView.DialogListObj(0, "删除"));
        // The dialog has a single entry of type 0, and only that type leads to the delete
        // confirmation.
        DialogListView.getInstance().initDialog(mActivity, items, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                switch (obj.type) {
                    case 0://删除
                        OperateWarnView.INSTANCE.initData(mActivity,
                                "确认删除该条留言消息?", new OperateWarnView.OperateInter() {
                                    @Override
                                    public void okEvent() {
                                        // The request is sent and the item is removed at once,
                                        // without waiting for the server's reply.
                                        // notifyDataSetChanged rebinds every row, so the date
                                        // headers are worked out again against each row's new
                                        // neighbour.
                                        requestDeleteMessage(mInnerObj.id);
                                        mData.remove(mInnerObj);
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void dismissOperate() {

                                    }
                                });
                        break;
                }
            }
        });
    }

    private void requestDeleteMessage(String messageId) {
        // The login token is read from shared preferences under USER_TOKEN and goes in the query
        // string, while the message id is posted as the form field id.
        String url = TextUtils.concat("https://server.example/api/message/delete?token=",
                LKSPUtil.getInstance().getString("USER_TOKEN")).toString();

        Map<String, String> params = new HashMap<>();
        params.put("id", messageId);

        LKHttp.post(url, params, ELParseBaseObj.class,
                new CallBack<ELParseBaseObj>() {

                    @Override
                    public void onSuccess(String tag, ELParseBaseObj obj) {
                        super.onSuccess(tag, obj);
                    }
                }, false);
    }
}
