/*
 * Shows a user's profile introduction: real name, self-description, and two document images, a
 * certificate and a letter, each paired with a fallback text view. initView registers a broadcast
 * receiver and then posts a user info request for the id found in the host activity's intent.
 * onRequestSuccess fills the views from the reply, and the receiver later refreshes the
 * description from preferences. The receiver is registered on the activity, so onDestroy must
 * unregister it there.
 */
package com.renvenia.onlive.module.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.bean.parseOut.UserParseObj;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;

import java.util.HashMap;
import java.util.Map;

@LayoutInject(R.layout.fragment_introduce)
public class IntroduceFragment extends ELBaseFragment{
    //介绍
    @ViewInject(R.id.tv_user_introduce)
    private TextView tv_introduce;
    //资格证书
    @ViewInject(R.id.iv_cert)
    private ImageView iv_cert;
    //无证书时显示
    @ViewInject(R.id.tv_cert)
    private TextView tv_cert;
    //介绍信
    @ViewInject(R.id.iv_letter)
    private ImageView iv_letter;
    //无介绍信时显示
    @ViewInject(R.id.tv_letter)
    private TextView tv_letter;
    //姓名
    @ViewInject(R.id.tv_user_name)
    private TextView tv_name;
    //最外层布局
    @ViewInject(R.id.ll_layout)
    private LinearLayout ll_layout;
    /**
     * Set by initReceiver and cleared in onDestroy; the null check there relies on this.
     */
    private MyReceiver mReceiver;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The receiver is registered before the request goes out, so an introduction update
        // broadcast during the request is still caught.
        initReceiver();
        Intent intent = getActivity().getIntent();
        String userId = intent.getStringExtra("USER_ID");
        String strToken = LKSPUtil.getInstance().getString("USER_TOKEN");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id",userId);
        LKHttp.post("https://server.example/api/user/getInfo?token=" + strToken, paramsMap, UserParseObj.class, new LKBaseFragment.BaseCallBack<>(this), true);
    }

    @Override
    protected void onRequestSuccess(String tag, Object response) {
        super.onRequestSuccess(tag, response);
        if (response instanceof UserParseObj){
            final UserParseObj userParseObj = (UserParseObj) response;
            if (userParseObj.code == 200) {
                final UserInfoObj userInfo = userParseObj.data;
                // TextUtils.isEmpty is true for both null and "", so a missing name hides its view
                // instead of showing a blank line.
                if(TextUtils.isEmpty(userInfo.truename)) {
                    tv_name.setVisibility(View.GONE);
                } else {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(userInfo.truename);
                }
                if(TextUtils.isEmpty(userInfo.about)) {
                    tv_introduce.setVisibility(View.GONE);
                } else {
                    tv_introduce.setVisibility(View.VISIBLE);
                    tv_introduce.setText(userInfo.about);
                }
                // The outer layout is hidden only when both fields are empty; with truename "" and
                // about "Hello" it stays visible showing just the introduction.
                if (TextUtils.isEmpty(userInfo.truename) && TextUtils.isEmpty(userInfo.about)) {
                    ll_layout.setVisibility(View.GONE);
                } else {
                    ll_layout.setVisibility(View.VISIBLE);
                }
                // An empty image path shows the fallback text in place of the image; the letter
                // block below follows the same rule.
                if (TextUtils.isEmpty(userInfo.faceImg)) {
                    tv_cert.setVisibility(View.VISIBLE);
                    iv_cert.setVisibility(View.GONE);
                } else {
                    tv_cert.setVisibility(View.GONE);
                    iv_cert.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(userInfo.backImg)) {
                    tv_letter.setVisibility(View.VISIBLE);
                    iv_letter.setVisibility(View.GONE);
                } else {
                    tv_letter.setVisibility(View.GONE);
                    iv_letter.setVisibility(View.VISIBLE);
                }
                // Both images are loaded even when hidden; the stored path is relative and is
                // prefixed with the server host, and ic_launcher_round is shown while loading or
                // on failure.
                LKImage.load().placeHolder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).load("https://server.example" + userInfo.faceImg).into(iv_cert);
                LKImage.load().placeHolder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).load("https://server.example" + userInfo.backImg).into(iv_letter);
                // The listeners capture the final userInfo and pass the relative path, not the
                // full address, as IMAGE_PATH to ImageShowActivity.
                iv_letter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ImageShowActivity.class);
                        intent.putExtra("IMAGE_PATH",userInfo.backImg);
                        startActivity(intent);
                    }
                });
                iv_cert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ImageShowActivity.class);
                        intent.putExtra("IMAGE_PATH",userInfo.faceImg);
                        startActivity(intent);
                    }
                });
            } else if (userParseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(userParseObj.msg);
            } else {
                LKToastUtil.showToastShort(userParseObj.msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver =null;
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_USER_INTRODUCE")) {
                String userIntroduce = LKSPUtil.getInstance().getString("USER_INTRODUCE");
                tv_introduce.setText(userIntroduce);
                tv_introduce.setVisibility(View.VISIBLE);
                ll_layout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 动态注册广播接收者
     */
    private void initReceiver() {
        mReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_USER_INTRODUCE");
        // Registered on the host activity rather than the fragment, which is why onDestroy
        // unregisters through getActivity().
        getActivity().registerReceiver(mReceiver, intentFilter);
    }
}
