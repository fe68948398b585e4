/*
 * Keeps a static handle to the app-wide object, sets up Umeng push when the app starts, and sends
 * the user back to the login screen on logout. onCreate stores the running instance and then calls
 * initUmeng. initUmeng registers the device, saves the returned device token in LKSPUtil, attaches
 * notificationClickHandler and tags the device with the stored user role. The click handler reads
 * type, url and id from a notification's extras and opens either an answer detail screen or the
 * push message list. exitToLogin clears LKSPUtil except the remembered login fields, asks
 * LKActivityManager to finish all activities and starts LoginActivity.
 */
package com.renvenia.onlive.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.library.app.ELBaseApplication;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.home.activity.PushMessageListActivity;
import com.renvenia.onlive.module.main.activity.LoginActivity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;

public class ELApplication extends ELBaseApplication {

    /**
     * Assigned in onCreate and read by getInstance.
     */
    private static ELApplication mInstance = null;

    /**
     * Double-checked lookup: once onCreate has stored this object, the outer null check fails and
     * that same instance is returned without entering the synchronized block.
     */
    public static ELApplication getInstance() {
        if (mInstance == null) {
            synchronized (ELApplication.class) {
                if (mInstance == null) {
                    mInstance = new ELApplication();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate and before initUmeng, so getInstance returns this object from
        // here on, including inside the Umeng callbacks registered below.
        mInstance = this;

        initUmeng();

    }

    /**
     * 退出到登录页面
     */
    public void exitToLogin(Context context) {
        // These three values are read before clear() so they can be written back; every other
        // LKSPUtil entry, such as DEVICE_ID and USER_ROLE, is dropped. Example: SAVE_LOGIN_INFO
        // true and LOGIN_NAME "user01" survive, while DEVICE_ID stays empty until a later push
        // registration succeeds.
        boolean saveLoginInfo = LKSPUtil.getInstance().getBoolean("SAVE_LOGIN_INFO");
        String loginName = LKSPUtil.getInstance().getString("LOGIN_NAME");
        String loginPwd = LKSPUtil.getInstance().getString("LOGIN_PWD");

        LKSPUtil.getInstance().clear();

        LKSPUtil.getInstance().put("SAVE_LOGIN_INFO", saveLoginInfo);
        LKSPUtil.getInstance().put("LOGIN_NAME", loginName);
        LKSPUtil.getInstance().put("LOGIN_PWD", loginPwd);

        // Tracked activities are closed first; CLEAR_TOP with SINGLE_TOP then reuses a
        // LoginActivity already in the task instead of stacking a new one.
        LKActivityManager.getInstance().finishAllActivity();
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required when context is not an Activity, for example the application
        // itself.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//注意本行的FLAG设置
        context.startActivity(loginIntent);
    }

    private void initUmeng() {
        // Logging is turned off before init so the setting applies from the first SDK call.
        UMConfigure.setLogEnabled(false);
        // Arguments are the app key, the channel "umeng", the phone device type and the push
        // secret; PushAgent is used only after this call.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");

        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("====", "注册成功：deviceToken：-------->  " + deviceToken);
                // Stored under DEVICE_ID for other code to read; exitToLogin clears it, and it is
                // written again only when a later registration succeeds.
                LKSPUtil.getInstance().put("DEVICE_ID", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

                // Failure is only logged, so DEVICE_ID keeps whatever value it already had.
                Log.e("====", "注册失败：-------->  " + "s:" + s + "," + "s1:" + s1);

            }
        });

        // notificationClickHandler is a field initializer, so it is already built when onCreate
        // reaches this line.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // The tag uses USER_ROLE as stored at startup, e.g. role "2" gives "roles_2"; a role saved
        // later is not tagged until initUmeng runs again.
        mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean b, ITagManager.Result result) {
                Log.e("====", "标签：-------->  " + b);
            }
        }, "roles_" + LKSPUtil.getInstance().getString("USER_ROLE"));
    }

    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // A missing map or missing keys leave type, url and id as empty strings, so an absent
            // type falls through to the last branch.
            HashMap<String, String> data = (HashMap<String, String>) msg.extra;
            String type = "";
            String url = "";
            String id = "";
            if (data != null && data.size() > 0) {
                if (data.containsKey("type"))
                    type = data.get("type");
                if (data.containsKey("url"))
                    url = data.get("url");
                if (data.containsKey("id"))
                    id = data.get("id");
            }

            // Matching ignores case: extras {type:"INQUIRY", id:"42"} open AnswerDetailActivity
            // with INTENT_ID "42".
            if (type.equalsIgnoreCase("inquiry")) {//问题答疑
                Intent intent = new Intent(ELApplication.this, AnswerDetailActivity.class);
                intent.putExtra("INTENT_ID", id);
                // NEW_TASK is needed because the intent is started from the application context,
                // not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ELApplication.this.startActivity(intent);
            } else if (type.equalsIgnoreCase("message")) {//推送列表
                // Only the type selects this branch; the list screen gets no id.
                Intent intent = new Intent(ELApplication.this, PushMessageListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ELApplication.this.startActivity(intent);
            } else if (type.equalsIgnoreCase("regist")) {

            } else if (type.equalsIgnoreCase("im")) {//IM

            } else {//URL
                TextUtils.isEmpty(url);
            }

        }

    };


}
