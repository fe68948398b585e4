/*
 * Creates an account from a phone number, an SMS code, a password and a chosen role, then signs
 * the user straight in. Sending a code blocks the send button. The reply re-enables the button or,
 * on code 200, starts a 60-second TimeCount that shows the seconds left and frees the button when
 * it ends. On a successful register reply, saveUserInfo fills the same preference keys
 * LoginActivity uses, IS_LOGIN is set, and both this screen and the static LoginActivity instance
 * are finished.
 */
package com.renvenia.onlive.module.main.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.bean.parseOut.RegisterParseObj;

import java.util.HashMap;

/**
 * 功 能：注册页面
 */

@LayoutInject(value = R.layout.activity_register)
public class RegisterActivity extends ELBaseActivity {

    @ViewInject(value = R.id.tv_send_code)
    private TextView tv_send_code ;
    @ViewInject(value = R.id.et_number)
    private EditText et_number;
    @ViewInject(value = R.id.et_author_code)
    private EditText et_code;
    @ViewInject(value = R.id.et_password)
    private EditText et_password;

    @ViewInject(value = R.id.tv_role)
    private TextView tv_role ;

    @ViewInject(value = R.id.tv_register)
    private TextView tv_register;
    @ViewInject(value = R.id.tv_remind)
    private TextView tv_remind;
    /**
     * The role popup drops down beneath this view.
     */
    @ViewInject(value = R.id.ll_role)
    private LinearLayout ll_role ;

    //计时器
    private TimeCount mTimeCount;

    /**
     * 0 for student and 1 for teacher, set by the role popup and sent unchanged as user_type.
     */
    private int role = 0;//默认角色

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // 60,000 ms in total with a 1,000 ms tick gives a 60-second resend lockout; the same timer
        // object is restarted for every send.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @MethodInject(value = {R.id.rl_layout,R.id.tv_send_code,R.id.tv_register,R.id.tv_remind})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_layout://角色选择
                initRolePopupWindow();
                break;
            case R.id.tv_send_code:
                String phone = et_number.getText().toString().trim() ;
                if (TextUtils.isEmpty(phone)) {
                    LKToastUtil.showToastShort("请输入电话号码");
                    return;
                }
                // Clears any earlier code so the user types the one from the new SMS.
                et_code.getText().clear();

                // The button is blocked before the request so further taps do not reach onClick;
                // onRequestSuccess or onRequestFailure unblocks it.
                tv_send_code.setClickable(false);
                HashMap<String,Object> params = new HashMap<>();
                params.put("sms_type","register");
                params.put("cell_number",phone);
                // The reply is parsed as the base ELParseBaseObj, which onRequestSuccess uses to
                // tell it apart from the register reply.
                LKHttp.post("https://app.edu-platform.example/api/common/sendSms",params, ELParseBaseObj.class,new BaseCallBack(this),true);
                break;
            case R.id.tv_register:
                String phoneNum  = et_number.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    LKToastUtil.showToastShort("请输入电话号码");
                    return;
                }

                String code = et_code.getText().toString().trim() ;
                if (TextUtils.isEmpty(code)) {
                    LKToastUtil.showToastShort("请输入验证码");
                    return;
                }
                String password  = et_password.getText().toString().trim() ;
                // Length is checked after trimming, so "  abc12 " becomes "abc12" with 5
                // characters and is rejected; an empty field fails the same check.
                if (TextUtils.isEmpty(password) || password.length()<6) {
                    LKToastUtil.showToastShort("密码至少6位");
                    return;
                }

                HashMap<String,Object> maps = new HashMap<>();
                maps.put("cell_number",phoneNum);
                maps.put("sms_code",code);
                maps.put("password",password);
                maps.put("user_type",role);
                LKHttp.post("https://app.edu-platform.example/api/user/register",maps, RegisterParseObj.class,new BaseCallBack(this),true);
                break;
            case R.id.tv_remind:
                Intent intent = new Intent(this,AgreementActivity.class);
                intent.putExtra("TITLE_NAME","服务协议");
                // Opens the agreement page with a title and the address it should load.
                intent.putExtra("INTENT_URL","https://www.baidu.com");
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);
        // RegisterParseObj is tested first, so a register reply never falls into the SMS branch
        // below, even if it is also an ELParseBaseObj.
        if (response instanceof RegisterParseObj) {
            RegisterParseObj obj = (RegisterParseObj) response;
            if (obj.code == 200) {
                saveUserInfo(obj.data);
                startActivity(new Intent(this, ELMainActivity.class));

                // Finishing the login screen means back from the main screen does not return to
                // login. The null check covers the case where no login screen was ever created.
                LoginActivity loginActivity = LoginActivity.mLoginActivity ;
                if (loginActivity != null)
                    loginActivity.finish();

                LKSPUtil.getInstance().put("IS_LOGIN",true);
                finish();
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        } else if (response instanceof ELParseBaseObj) {
            // Every SMS reply re-enables the button so a rejected send can be retried at once;
            // only code 200 locks it again and starts the countdown.
            tv_send_code.setClickable(true);
            ELParseBaseObj obj = (ELParseBaseObj) response;
            LKToastUtil.showToastShort(obj.msg);

            if (obj.code == 200) {
                tv_send_code.setClickable(false);
                mTimeCount.start();
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean onFailure, String data) {
        super.onRequestFailure(url, onFailure, data);
        // Any failed request unblocks the send button, including a failed register request.
        tv_send_code.setClickable(true);
    }

    /**
     * The same key-by-key copy of the profile as in LoginActivity, so both paths leave the same
     * preferences. data must be non-null.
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

    /**
     * 功能：计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Frees the button once the countdown ends so a new code can be requested.
            tv_send_code.setText("重新发送");
            tv_send_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-blocks the button and shows whole seconds by integer division; for
            // example, 42,700 ms shows "42 秒".
            tv_send_code.setClickable(false);
            tv_send_code.setText(millisUntilFinished / 1000 + " 秒");
        }
    }

    /**
     * 功 能：加载角色选择
     */
    private void initRolePopupWindow() {
        // The layout is inflated without a parent, so its size comes from the PopupWindow
        // constructor below.
        View rView = LayoutInflater.from(this).inflate(R.layout.pop_role,null);
        LinearLayout ll_student = rView.findViewById(R.id.ll_student);
        LinearLayout ll_teacher = rView.findViewById(R.id.ll_teacher);

        // The width is the screen width minus 100dp; on a 1080 px screen at three pixels per dp
        // that is 1080 minus 300, or 780 px.
        int width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(100);
        final PopupWindow popupWindow = new PopupWindow(rView,width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ll_role);

        // Each choice stores the role code, updates the label and closes the popup; the listeners
        // capture popupWindow, which is why it is final.
        ll_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                role = 0 ;
                tv_role.setText("学生");
                popupWindow.dismiss();
            }
        });

        ll_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                role = 1 ;
                tv_role.setText("老师");
                popupWindow.dismiss();
            }
        });
    }
}
