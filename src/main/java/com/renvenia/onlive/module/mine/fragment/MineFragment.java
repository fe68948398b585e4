/*
 * Drives the "mine" tab: the profile scroll view stays hidden until the first user info request
 * succeeds, then the reply is saved to preferences and the header and role-dependent rows are
 * drawn from those preferences. onResume re-requests user info on every return, so changes made in
 * other screens show up. A broadcast receiver registered in initView updates the name or avatar
 * from preferences without a request and is unregistered in onDestroy. Clicks on the bound rows
 * open their screens or show a toast.
 */
package com.renvenia.onlive.module.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.bean.parseOut.UserParseObj;
import com.renvenia.onlive.module.home.activity.PushMessageListActivity;
import com.renvenia.onlive.module.mine.activity.AuthenticActivity;
import com.renvenia.onlive.module.mine.activity.EducationCardActivity;
import com.renvenia.onlive.module.mine.activity.FeedBackActivity;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.activity.MyAnswerActivity;
import com.renvenia.onlive.module.mine.activity.MyAskActivity;
import com.renvenia.onlive.module.mine.activity.MyTextActivity;
import com.renvenia.onlive.module.mine.activity.MyVideoActivity;
import com.renvenia.onlive.module.mine.activity.SystemSettingActivity;
import com.renvenia.onlive.module.mine.activity.UserInfoActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;

@LayoutInject(R.layout.fragment_mine)
public class MineFragment extends ELBaseFragment{
    //用户昵称和头像更新广播接收者
    private MyBroadCast mBroadCast;
    //个人信息
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    //用户头像
    @ViewInject(R.id.iv_user_head)
    private CircleImageView iv_user_head;
    //用户昵称
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    //我的课程
    @ViewInject(R.id.ll_my_video)
    private LinearLayout ll_my_video;
    //我的考试
    @ViewInject(R.id.ll_user_test)
    private LinearLayout ll_user_test;
    //考试栏的分割线
    @ViewInject(R.id.view_test)
    private View view_test;
    //我的课件
    @ViewInject(R.id.ll_user_text)
    private LinearLayout ll_user_text;
    /**
     * Divider shown together with the courseware row for role "1" and hidden with it otherwise.
     */
    @ViewInject(R.id.view_text)
    private View view_text;
    //我的提问
    @ViewInject(R.id.ll_user_ask)
    private LinearLayout ll_user_ask;
    //我的回答
    @ViewInject(R.id.ll_my_answer)
    private LinearLayout ll_my_answer;
    //个人介绍
    @ViewInject(R.id.ll_user_introduce)
    private LinearLayout ll_user_introduce;
    //认证信息
    @ViewInject(R.id.ll_authentic)
    private LinearLayout ll_authentic;
    //教育卡
    @ViewInject(R.id.ll_education_card)
    private LinearLayout ll_education_card;
    @Override
    protected void initView(Bundle savedInstanceState) {
        initBroadCast();
        scrollView.setVisibility(View.GONE);
    }
    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }
    @MethodInject({R.id.iv_user_head,R.id.ll_user_info,R.id.ll_my_video,
                   R.id.ll_user_test,R.id.ll_user_ask,R.id.ll_my_answer,
                   R.id.ll_feed_back,R.id.ll_setting,R.id.ll_user_text,
                   R.id.ll_my_collection,R.id.ll_user_introduce,
                   R.id.ll_user_message,R.id.ll_authentic,R.id.ll_education_card})
    private void onClick(View v) {
        // Every id in the MethodInject list reaches this switch; ll_user_test and ll_my_collection
        // show only a toast, and ll_user_info opens the profile editor.
        switch (v.getId()) {
            case R.id.ll_user_info:
                startActivity(new Intent(getActivity(),UserInfoActivity.class));
                break;
            case R.id.iv_user_head:
                // The avatar stored in preferences is a relative path, passed unchanged as
                // IMAGE_PATH.
                String avatar = LKSPUtil.getInstance().getString("USER_AVATAR");
                Intent intent = new Intent(getActivity(),ImageShowActivity.class);
                intent.putExtra("IMAGE_PATH",avatar);
                startActivity(intent);
                break;
            case R.id.ll_my_video:
                startActivity(new Intent(getActivity(),MyVideoActivity.class));
                break;
            case R.id.ll_user_test:
                LKToastUtil.showToastShort("开发中，敬请期待...");
                break;
            case R.id.ll_my_collection:
                LKToastUtil.showToastShort("开发中，敬请期待...");
                break;
            case R.id.ll_user_ask:
                startActivity(new Intent(getActivity(),MyAskActivity.class));
                break;
            case R.id.ll_my_answer:
                startActivity(new Intent(getActivity(),MyAnswerActivity.class));
                break;
            case R.id.ll_feed_back:
                startActivity(new Intent(getActivity(),FeedBackActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(),SystemSettingActivity.class));
                break;
            case R.id.ll_user_introduce:
                // Id, name and avatar are read from preferences, which saveUserInfo refreshes on
                // each successful request.
                startActivity(new Intent(getActivity(),IntroduceActivity.class)
                        .putExtra("USER_ID", LKSPUtil.getInstance().getString("USER_ID"))
                        .putExtra("USER_NAME", LKSPUtil.getInstance().getString("USER_NAME"))
                        .putExtra("USER_AVATAR", LKSPUtil.getInstance().getString("USER_AVATAR")));
                break;
            case R.id.ll_user_message:
                startActivity(new Intent(getActivity(),PushMessageListActivity.class));
                break;
            case R.id.ll_user_text:
                startActivity(new Intent(getActivity(),MyTextActivity.class));
                break;
            case R.id.ll_authentic:
                startActivity(new Intent(getActivity(),AuthenticActivity.class));
                break;
            case R.id.ll_education_card:
                startActivity(new Intent(getActivity(),EducationCardActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String tag, Object response) {
        super.onRequestSuccess(tag, response);
        if (response instanceof UserParseObj){
            UserParseObj userParseObj = (UserParseObj) response;
            if (userParseObj.code == 200) {
                scrollView.setVisibility(View.VISIBLE);
                saveUserInfo(userParseObj.data);
                initUserInfo();
            } else if (userParseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(userParseObj.msg);
            } else {
                LKToastUtil.showToastShort(userParseObj.msg);
            }
        }
    }
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_USER_NAME")) {
                String userName = LKSPUtil.getInstance().getString("USER_NAME");
                tv_user_name.setText(userName);
            } else if (intent.getAction().equals("UPDATE_USER_AVATAR")) {
                String userAvatar = LKSPUtil.getInstance().getString("USER_AVATAR");
                LKImage.load().placeHolder(R.mipmap.icon_avatar_def).error(R.mipmap.icon_avatar_def).load("https://server.example" + userAvatar).into(iv_user_head);
            }
        }
    }
    /**
     * 动态注册广播接收者
     */
    private void initBroadCast() {
        mBroadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_USER_NAME");
        filter.addAction("UPDATE_USER_AVATAR");
        // Registered on the host activity, so onDestroy unregisters through the same activity.
        getActivity().registerReceiver(mBroadCast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadCast != null) {
            getActivity().unregisterReceiver(mBroadCast);
            mBroadCast = null;
        }
    }
    private void initUserInfo(){
        // Draws only from preferences; USER_ROLE is the "roles" value saved from the last
        // successful reply.
        String strRole = LKSPUtil.getInstance().getString("USER_ROLE");
        String userName = LKSPUtil.getInstance().getString("USER_NAME");
        String userAvatar = LKSPUtil.getInstance().getString("USER_AVATAR");
        //老师
        if ("1".equals(strRole)) {
            ll_authentic.setVisibility(View.VISIBLE);
            ll_user_text.setVisibility(View.VISIBLE);
            view_text.setVisibility(View.VISIBLE);
            ll_my_video.setVisibility(View.GONE);
            ll_user_test.setVisibility(View.GONE);
            view_test.setVisibility(View.GONE);
            ll_education_card.setVisibility(View.GONE);
        } else {
            ll_authentic.setVisibility(View.GONE);
            ll_user_text.setVisibility(View.GONE);
            view_text.setVisibility(View.GONE);
            ll_my_video.setVisibility(View.VISIBLE);
            ll_user_test.setVisibility(View.GONE);
            view_test.setVisibility(View.VISIBLE);
            ll_education_card.setVisibility(View.VISIBLE);
        }
        // An empty or missing name shows the prompt text instead of a blank.
        if(TextUtils.isEmpty(userName)){
            tv_user_name.setText("请设置");
        }else{
            tv_user_name.setText(userName);
        }
        // The relative avatar path is prefixed with the server host; icon_avatar_def covers
        // loading and failure.
        LKImage.load().placeHolder(R.mipmap.icon_avatar_def).error(R.mipmap.icon_avatar_def).load("https://server.example" + userAvatar).into(iv_user_head);
    }
    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        // The body is null, so the server identifies the user only by the token; false posts
        // without a loading indicator.
        String strToken = LKSPUtil.getInstance().getString("USER_TOKEN");
        LKHttp.post("https://server.example/api/user/getInfo?token=" + strToken, null, UserParseObj.class, new LKBaseFragment.BaseCallBack<UserParseObj>(this), false);
    }
    /**
     * 保存用户信息到本地
     */
    private void saveUserInfo(UserInfoObj userInfoObj){
        // The stored token is replaced by the one in the reply, so later requests use whatever the
        // server last returned.
        LKSPUtil.getInstance().put("USER_TOKEN",userInfoObj.token);//接口访问token
        LKSPUtil.getInstance().put("PHONE_NUMBER",userInfoObj.verifiedMobile);//手机号码
        LKSPUtil.getInstance().put("USER_INTRODUCE",userInfoObj.about);//个人介绍
        LKSPUtil.getInstance().put("USER_ID",userInfoObj.user_id);//用户ID
        LKSPUtil.getInstance().put("USER_NAME",userInfoObj.username);//用户昵称
        LKSPUtil.getInstance().put("USER_REAL_NAME",userInfoObj.truename);//真实姓名
        // The avatar path is taken from the reply's title field; the header, the image viewer and
        // the name and avatar broadcasts all read it back under USER_AVATAR.
        LKSPUtil.getInstance().put("USER_AVATAR",userInfoObj.title);//头像
        LKSPUtil.getInstance().put("USER_POINT",userInfoObj.point);//积分
        // Read back by initUserInfo to pick which rows to show.
        LKSPUtil.getInstance().put("USER_ROLE",userInfoObj.roles);//用户角色
        LKSPUtil.getInstance().put("MESSAGE_NUM",userInfoObj.newNotificationNum);//新消息个数
        LKSPUtil.getInstance().put("USER_CARD",userInfoObj.idcard);//身份证
        LKSPUtil.getInstance().put("USER_SEX",userInfoObj.gender);//性别
        LKSPUtil.getInstance().put("USER_BIRTHDAY",userInfoObj.birthday);//生日
        LKSPUtil.getInstance().put("USER_CITY",userInfoObj.city);//城市
        LKSPUtil.getInstance().put("USER_SCHOOL",userInfoObj.school);//学校
        LKSPUtil.getInstance().put("USER_GRADE",userInfoObj.school_grade);//年级
        LKSPUtil.getInstance().put("USER_CLASS",userInfoObj.school_class);//班级
        LKSPUtil.getInstance().put("USER_NUMBER",userInfoObj.student_number);//学号
        LKSPUtil.getInstance().put("USER_SIGNATURE",userInfoObj.signature);//签名
        LKSPUtil.getInstance().put("TEACHER_CERTIFICATE",userInfoObj.faceImg);//证书
        LKSPUtil.getInstance().put("TEACHER_LETTER",userInfoObj.backImg);//介绍信
        LKSPUtil.getInstance().put("AUTHENTIC_STATE",userInfoObj.approvalStatus);//认证状态
        LKSPUtil.getInstance().put("CARD_DEADLINE",userInfoObj.card_deadline);//教育卡截止时间
    }
}
