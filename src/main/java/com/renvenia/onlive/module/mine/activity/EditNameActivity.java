/*
 * Lets the user change their name. The submit handler trims the input, rejects an empty value and
 * posts it with the stored session token, and onRequestSuccess handles the reply. The value is
 * kept in user_name between the two steps, so the success branch stores exactly what was sent
 * under USER_NAME before closing the screen.
 */
package com.renvenia.onlive.module.mine.activity;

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

@LayoutInject(R.layout.activity_edit_name)
public class EditNameActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)//标题
    private ELTitleView ll_title;

    @ViewInject(R.id.et_name)//用户名
    private EditText et_name;
    /**
     * Holds the trimmed name from the last submit; onRequestSuccess reads it to update local
     * storage.
     */
    private String user_name;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("姓名", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
    }

    @MethodInject(R.id.tv_commit)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                //提交姓名
                user_name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(user_name)) {
                    LKToastUtil.showToastShort("请输入姓名");
                    return;
                }
                //token
                String token = LKSPUtil.getInstance().getString("USER_TOKEN");
                //开始拼参数
                HashMap<String, String> map = new HashMap<>();
                // Only the username key goes in the form body; the token travels in the query
                // string.
                map.put("username", user_name);
                //这里调用修改用户信息接口
                LKHttp.post("https://app.edu-platform.example/api/user/editUserInfo?token=" + token,
                        map,
                        ELParseBaseObj.class,
                        new LKBaseActivity.BaseCallBack<>(EditNameActivity.this),
                        true);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String requestTag, Object response) {
        super.onRequestSuccess(requestTag, response);
        // The server message is shown whatever the code. Code 200 saves the name locally and
        // closes, 100 sends the user to login, and any other code leaves the screen open for
        // another try.
        if (response instanceof ELParseBaseObj) {
            ELParseBaseObj parseObj = (ELParseBaseObj) response;
            LKToastUtil.showToastShort(parseObj.msg);
            if (parseObj.code == 200) {
                LKSPUtil.getInstance().put("USER_NAME", user_name);
                finish();
            } else if (parseObj.code == 100) {
                //重新登录
                ELApplication.getInstance().exitToLogin(this);
            }
        }
    }
}
