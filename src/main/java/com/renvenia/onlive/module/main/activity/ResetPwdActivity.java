/*
 * Resets a forgotten password with an SMS code. Both the send-code and the commit requests reply
 * with ELParseBaseObj, so the isSendCode flag records which button was tapped last, and
 * onRequestSuccess reads it to tell the replies apart. A successful send starts a 60-second
 * TimeCount that locks the send button and shows the seconds left. A successful commit closes the
 * screen.
 */
package com.renvenia.onlive.module.main.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;

import java.util.HashMap;

@LayoutInject(value = R.layout.activity_recover_pwd)
public class ResetPwdActivity extends ELBaseActivity {

    @ViewInject(value = R.id.et_number)
    private EditText et_number;//手机号
    @ViewInject(value = R.id.et_author_code)
    private EditText et_code ;//验证码
    @ViewInject(value = R.id.et_password_new)
    private EditText et_password_new ;//新密码
    @ViewInject(value = R.id.et_password_confirm)
    private EditText et_password_confirm ;//确认密码
    @ViewInject(value = R.id.tv_code_send)
    private TextView tv_send_code;

    /**
     * Set before validation on each tap, so it reflects the last button pressed, not the last
     * request actually sent.
     */
    private boolean isSendCode ;

    //计时器
    private TimeCount mTimeCount;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTimeCount = new TimeCount(60000, 1000);

    }

    /**
     * 功 能：返回、发送验证码、提交新密码
     */
    @MethodInject(value = {R.id.ll_back,R.id.tv_code_send,R.id.tv_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_code_send:
                isSendCode = true ;
                String phone = et_number.getText().toString().trim() ;
                if (TextUtils.isEmpty(phone)) {
                    LKToastUtil.showToastShort("请输入电话号码");
                    return;
                }
                // Clears an earlier code so the one from the new SMS is entered.
                et_code.getText().clear();

                HashMap<String,Object> params = new HashMap<>();
                // sms_type separates this reset code from the register code that RegisterActivity
                // requests through the same sendSms path.
                params.put("sms_type","forget_password");
                params.put("cell_number",phone);
                LKHttp.post("https://app.edu-platform.example/api/common/sendSms",params, ELParseBaseObj.class,new BaseCallBack(this),true);
                break;
            case R.id.tv_commit://确认
                // Cleared before validation so the next reply is read as a commit result.
                isSendCode = false ;
                String number  = et_number.getText().toString().trim() ;
                if (TextUtils.isEmpty(number)) {
                    LKToastUtil.showToastShort("请输入电话号码");
                    return;
                }
                String code = et_code.getText().toString().trim() ;
                if (TextUtils.isEmpty(code)) {
                    LKToastUtil.showToastShort("请输入验证码");
                    return;
                }
                String newPwd = et_password_new.getText().toString().trim() ;
                if (TextUtils.isEmpty(newPwd)) {
                    LKToastUtil.showToastShort("请输入新密码");
                    return;
                }
                String confirmPwd = et_password_confirm.getText().toString().trim() ;
                if (TextUtils.isEmpty(confirmPwd)) {
                    LKToastUtil.showToastShort("请确认新密码");
                    return;
                }
                // The values are compared after trimming, so "abc123 " and "abc123" match; both
                // are still sent.
                if (!newPwd.equals(confirmPwd)) {
                    LKToastUtil.showToastShort("两次输入的不一样");
                    return;
                }

                HashMap<String,Object> map = new HashMap<>();
                map.put("cell_number",number);
                map.put("sms_code",code);
                map.put("password",newPwd);
                map.put("repeat_password",confirmPwd);
                LKHttp.post("https://app.edu-platform.example/api/user/forgotPassword",map, ELParseBaseObj.class,new BaseCallBack(this),true);
                break;
        }
    }



    @Override
    protected void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);

        if (response instanceof ELParseBaseObj) {
            ELParseBaseObj obj = (ELParseBaseObj)response ;
            // The server message is shown for every reply, whether it succeeded or not.
            LKToastUtil.showToastShort(obj.msg);
            // A send reply with code 200 starts the countdown; a commit reply with code 200 closes
            // the screen and returns to whatever opened it.
            if (isSendCode) {
                if (obj.code == 200) {
                    mTimeCount.start();
                    tv_send_code.setClickable(false);
                }
            } else {
                if (obj.code == 200) finish();
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean onFailure, String data) {
        super.onRequestFailure(url, onFailure, data);
        // Re-enables the send button after any failed request.
        tv_send_code.setClickable(true);
    }

    /**
     * 功能：计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_send_code.setText("重新发送");
            tv_send_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds; for example, 9,999 ms shows "9 秒". The button
            // stays locked until onFinish.
            tv_send_code.setClickable(false);
            tv_send_code.setText(millisUntilFinished / 1000 + " 秒");
        }
    }
}
