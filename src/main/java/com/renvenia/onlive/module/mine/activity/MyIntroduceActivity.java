/*
 * Lets the user edit a self-introduction. The commit click trims the text, rejects empty input and
 * posts the text with the stored token. On a code 200 reply the text is saved under
 * USER_INTRODUCE, an UPDATE_USER_INTRODUCE broadcast is sent and the screen closes; code 100 sends
 * the user back to login.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;

import java.util.HashMap;

@LayoutInject(R.layout.activity_my_introduce)
public class MyIntroduceActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    /**
     * Holds the text that was submitted, so onRequestSuccess saves what was sent rather than
     * whatever the field holds when the reply arrives.
     */
    private String content;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("自我介绍", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

    }

    @MethodInject({R.id.tv_commit})
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit) {
            content = et_content.getText().toString().trim();
            // Whitespace-only input counts as empty after trim, so the request is not sent.
            if (TextUtils.isEmpty(content)) {
                LKToastUtil.showToastShort("请输入自我介绍");
                return;
            }
            String token = LKSPUtil.getInstance().getString("USER_TOKEN");
            String url = "https://server.example" + "/api/user/editUserInfo?token=" + token;
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("about", content);
            LKHttp.post(url, requestMap,
                    ELParseBaseObj.class,
                    new LKBaseActivity.BaseCallBack<>(MyIntroduceActivity.this), true);
        }
    }

    @Override
    protected void onRequestSuccess(String requestTag, Object bean) {
        super.onRequestSuccess(requestTag, bean);
        if (bean instanceof ELParseBaseObj) {
            ELParseBaseObj parseObj = (ELParseBaseObj) bean;
            // msg is shown for every reply before the code is checked; codes other than 200 and
            // 100 leave the screen open.
            LKToastUtil.showToastShort(parseObj.msg);
            if (parseObj.code == 200) {
                LKSPUtil.getInstance().put("USER_INTRODUCE",content);
                //发送更新自我介绍的广播
                sendBroadcast(new Intent("UPDATE_USER_INTRODUCE"));
                finish();
            } else if (parseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(MyIntroduceActivity.this);
                LKToastUtil.showToastShort(parseObj.msg);
            }
        }
    }
}
