/*
 * Signs a user in by phone number and password, and can remember the password. initView restores
 * the saved name, and restores the password only when the remember flag is on. onClick handles the
 * remember toggle, opens the reset and register screens, and sends the login request. The reply
 * reaches onRequestSuccess, which on code 200 copies the profile into preferences through
 * saveUserInfo, sets IS_LOGIN, opens the main screen and closes this one.
 */
package com.renvenia.onlive.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.bean.parseOut.LoginParseObj;

import java.util.HashMap;

/**
 * 功 能：登录页面
 */

@LayoutInject(value = R.layout.activity_login)
public class LoginActivity extends ELBaseActivity {

    /**
     * Set to the current instance in initView. RegisterActivity reads it and finishes this screen
     * when registration succeeds.
     */
    public static LoginActivity mLoginActivity ;

    @ViewInject(value = R.id.et_name)
    private EditText et_name;
    @ViewInject(value = R.id.et_password)
    private EditText et_password;
    @ViewInject(value = R.id.tv_login)
    private TextView tv_login;
    @ViewInject(value = R.id.iv_remember_pwd)
    private ImageView iv_remember ;

    /**
     * Mirrors the SAVE_LOGIN_INFO preference: it is loaded in initView, and every toggle writes
     * both the field and the preference, so the two stay equal.
     */
    private boolean isSelect ;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mLoginActivity = this ;

        // The name is restored whatever the flag says, because LOGIN_NAME is written on every
        // login attempt; only the password depends on the flag.
        isSelect = LKSPUtil.getInstance().getBoolean("SAVE_LOGIN_INFO");
        String loginName = LKSPUtil.getInstance().getString("LOGIN_NAME");
        et_name.setText(loginName);

        if (isSelect) {
            String loginPwd = LKSPUtil.getInstance().getString("LOGIN_PWD");
            iv_remember.setBackgroundResource(R.mipmap.icon_login_selected);
            et_password.setText(loginPwd);
        }
    }

    @MethodInject(value = {R.id.ll_remember_pwd,R.id.tv_forget_pwd,R.id.tv_login,R.id.tv_register})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_remember_pwd://记住密码
                // The toggle is written to preferences at once. A password already stored in
                // LOGIN_PWD stays there until the next login attempt overwrites it.
                if (isSelect) {
                    iv_remember.setBackgroundResource(R.mipmap.icon_login_select);
                    LKSPUtil.getInstance().put("SAVE_LOGIN_INFO",false);
                    isSelect = false ;
                } else {
                    iv_remember.setBackgroundResource(R.mipmap.icon_login_selected);
                    LKSPUtil.getInstance().put("SAVE_LOGIN_INFO",true);
                    isSelect = true ;
                }
                break;
            case R.id.tv_forget_pwd://忘记密码
                lkStartActivity(ResetPwdActivity.class,null);
                break;
            case R.id.tv_login://登录
                // Both inputs are trimmed, so a field of only spaces counts as empty and stops the
                // request with a toast.
                String phone  = et_name.getText().toString().trim() ;
                String pwd    = et_password.getText().toString().trim() ;

                if (TextUtils.isEmpty(phone)) {
                    LKToastUtil.showToastShort("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    LKToastUtil.showToastShort("请输入密码");
                    return;
                }

                // Credentials are stored before the request is sent, so they persist even if the
                // login then fails. With remembering off, an empty string replaces any saved
                // password.
                LKSPUtil.getInstance().put("LOGIN_NAME",phone);
                LKSPUtil.getInstance().put("LOGIN_PWD",isSelect ? pwd : "");

                HashMap<String,Object> params = new HashMap<>();
                params.put("mobile",phone);
                params.put("password",pwd);
                // The reply is parsed as LoginParseObj, the type onRequestSuccess checks for.
                LKHttp.post("https://app.edu-platform.example/api/user/login",params, LoginParseObj.class,new BaseCallBack(this),true);
                break;
            case R.id.tv_register://注册
                lkStartActivity(RegisterActivity.class,null);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);

        if (response instanceof LoginParseObj) {
            LoginParseObj obj = (LoginParseObj)response ;
            // Only code 200 counts as success; any other code shows the server's msg and keeps the
            // user on this screen.
            if (obj.code == 200) {
                saveUserInfo(obj.data);

                startActivity(new Intent(this, ELMainActivity.class));
                // SplashActivity reads IS_LOGIN on the next launch to decide whether to skip this
                // screen.
                LKSPUtil.getInstance().put("IS_LOGIN",true);
                finish();
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    /**
     * Only delegates to the base class; this screen adds no failure handling.
     */
    @Override
    protected void onRequestFailure(String url, boolean onFailure, String data) {
        super.onRequestFailure(url, onFailure, data);
    }

    /**
     * Copies each field of the reply into its own preference key, the same keys RegisterActivity
     * writes, so later screens find one profile whichever path signed the user in. data must be
     * non-null.
     */
    private void saveUserInfo(UserInfoObj data) {
        LKSPUtil.getInstance().put("USER_TOKEN",data.token);
        LKSPUtil.getInstance().put("PHONE_NUMBER",data.verifiedMobile);
        LKSPUtil.getInstance().put("USER_INTRODUCE",data.about);
        LKSPUtil.getInstance().put("USER_ID",data.user_id);
        LKSPUtil.getInstance().put("USER_NAME",data.username);
        LKSPUtil.getInstance().put("USER_REAL_NAME",data.truename);
        LKSPUtil.getInstance().put("USER_AVATAR",data.title);
        LKSPUtil.getInstance().put("USER_POINT",data.point);//积分
        LKSPUtil.getInstance().put("USER_ROLE",data.roles);//用户类型
        LKSPUtil.getInstance().put("MESSAGE_NUM",data.newNotificationNum);//消息数量
        LKSPUtil.getInstance().put("USER_CARD",data.idcard);//身份证号码
        LKSPUtil.getInstance().put("USER_SEX",data.gender);//性别
        LKSPUtil.getInstance().put("USER_BIRTHDAY",data.birthday);//生日
        LKSPUtil.getInstance().put("USER_CITY",data.city);//市
        LKSPUtil.getInstance().put("USER_SCHOOL",data.school);//学校
        LKSPUtil.getInstance().put("USER_GRADE",data.school_grade);//年级
        LKSPUtil.getInstance().put("USER_CLASS",data.school_class);//班级
        LKSPUtil.getInstance().put("USER_NUMBER",data.student_number);//学号
        LKSPUtil.getInstance().put("USER_SIGNATURE",data.signature);//个性签名

        LKSPUtil.getInstance().put("TEACHER_CERTIFICATE",data.faceImg);//教师证
        LKSPUtil.getInstance().put("TEACHER_LETTER",data.backImg);//教师介绍信
        LKSPUtil.getInstance().put("AUTHENTIC_STATE",data.approvalStatus);//教师认证状态
        LKSPUtil.getInstance().put("CARD_DEADLINE",data.card_deadline);//教师资格证有效期
    }
}
