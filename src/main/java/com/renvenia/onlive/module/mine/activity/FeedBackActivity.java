/*
 * Collects free-text feedback and posts it along with the token stored in preferences. The commit
 * button trims the input and stops empty input with a toast. Otherwise it sends a POST, and the
 * base activity's callback delivers the parsed reply to onRequestSuccess. That handler shows the
 * server's message, closes the screen on code 200 and hands the user to the login flow on code
 * 100.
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

/**
 * 意见反馈
 */
@LayoutInject(R.layout.activity_feed_back)
public class FeedBackActivity extends ELBaseActivity {
    /**
     * Both views are bound from the injected layout by id, so they exist by the time initView
     * runs.
     */
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("意见反馈", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        // The back action runs the default handler first and then closes the screen.
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
    }

    /**
     * MethodInject routes taps on the commit view here; the id check below keeps any other view
     * from acting.
     */
    @MethodInject(R.id.tv_commit)
    private void onClick(View view){
        if(view.getId() == R.id.tv_commit){
            // Trimming makes whitespace-only input such as "   " count as empty, so it is rejected
            // instead of sent.
            final String content = et_content.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                LKToastUtil.showToastShort("请输入反馈意见");
                return;
            }

            // The token travels as a query parameter, while the form body carries only the trimmed
            // content.
            String token = LKSPUtil.getInstance().getString("USER_TOKEN");
            HashMap<String, String> map = new HashMap<>();
            map.put("content", content);
            // BaseCallBack wraps this activity, so the reply, parsed as ELParseBaseObj, comes back
            // through onRequestSuccess below.
            LKHttp.post("https://app.example/api/feedback/add?token=" + token, map, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object obj) {
        // The base handler runs before the reply is inspected here.
        super.onRequestSuccess(url, obj);
        // Results of any other type are ignored by this screen.
        if(obj instanceof ELParseBaseObj){
            ELParseBaseObj parseObj = (ELParseBaseObj) obj;
            LKToastUtil.showToastShort(parseObj.msg);
            // The message is toasted for every code; any code other than 200 or 100 leaves the
            // screen open with the text intact for another try.
            if(parseObj.code == 200){
                finish();
            }else if(parseObj.code == 100){
                ELApplication.getInstance().exitToLogin(this);
            }
        }
    }
}
