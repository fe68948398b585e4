/*
 * Shows the details of one test and lets the user start it. The test id comes from the INTENT_ID
 * extra in initView. onResume posts that id on every resume, and the base callback hands the
 * parsed TestOutInfoObj to onRequestSuccess, which fills the text views and keeps the record in
 * mTestInfo. The start button reads that stored record, so it does nothing until a successful
 * response has arrived.
 */
package com.renvenia.onlive.module.testlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.TestInfoObj;
import com.renvenia.onlive.bean.parseOut.TestOutInfoObj;

import java.util.HashMap;

@LayoutInject(R.layout.activity_test_info)
public class TestInfoActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_answer)
    private TextView tv_answer;
    @ViewInject(R.id.tv_introduce)
    private TextView tv_introduce;
    @ViewInject(R.id.tv_testTitle)
    private TextView tv_testTitle;

    @ViewInject(R.id.tv_score)
    private TextView tv_score;

    /**
     * Id of the test being shown, read once from the launching intent and sent as the id parameter
     * of every info request.
     */
    private String testId;

    /**
     * Record from the last 200 response; it stays null until then, which keeps the start button
     * inert.
     */
    private TestInfoObj mTestInfo;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("题库详情", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        testId = getIntent().getStringExtra("INTENT_ID");
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on each resume rather than once in initData, so the page reloads whenever the
        // user comes back to it, for example from QuestionInfoActivity.
        getTestInfo();
    }

    @Override
    protected void onRequestSuccess(String requestUrl, Object resultData) {
        super.onRequestSuccess(requestUrl, resultData);

        // Only info responses are handled. A code of 100 shows the server message and calls
        // exitToLogin; any other non-200 code only shows the message.
        if (resultData instanceof TestOutInfoObj) {
            TestOutInfoObj outObj = (TestOutInfoObj) resultData;
            if (outObj.code == 200) {
                mTestInfo = outObj.data;

                if (mTestInfo != null) {
                    tv_testTitle.setText(mTestInfo.name);

                    tv_score.setText(mTestInfo.score);
                    tv_time.setText(mTestInfo.time_limit_str);
                    // Only the string "1" picks the first label; a null or any other value picks
                    // the second.
                    if ("1".equals(mTestInfo.is_analysis)) {
                        tv_answer.setText("有");
                    } else {
                        tv_answer.setText("无");
                    }
                    tv_introduce.setText(mTestInfo.info);
                    // Types "0" to "3" each set their own label, and any other value leaves
                    // tv_type as it was. TestLibActivity sends the same "1", "2" and "3" codes as
                    // INTENT_TYPE.
                    switch (mTestInfo.type) {
                        case "0":
                            tv_type.setText("普通类型");
                            break;
                        case "1":
                            tv_type.setText("单元测试");
                            break;
                        case "2":
                            tv_type.setText("每日一练");
                            break;
                        case "3":
                            tv_type.setText("模拟考试");
                            break;
                        default:
                            break;
                    }
                }
            } else if(outObj.code == 100){
                LKToastUtil.showToastShort(outObj.msg);
                ELApplication.getInstance().exitToLogin(this);
            }else {
                LKToastUtil.showToastShort(outObj.msg);
            }
        }

    }

    @MethodInject(value = {R.id.tv_start})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                // Ignores taps before the details load. It passes the id, the name as TITLE_NAME
                // and the raw time_limit, not the display string time_limit_str, to
                // QuestionInfoActivity.
                if (mTestInfo != null) {
                    Intent startIntent = new Intent(this, QuestionInfoActivity.class);
                    startIntent.putExtra("INTENT_ID", testId);
                    startIntent.putExtra("TITLE_NAME", mTestInfo.name);
                    startIntent.putExtra("INTENT_TIME", mTestInfo.time_limit);
                    startActivity(startIntent);
                }
                break;
        }
    }

    /**
     * 获取试题详情
     */
    private void getTestInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", testId);
        // Posted with the test id as its only parameter; the result returns through BaseCallBack
        // to onRequestSuccess as a TestOutInfoObj.
        LKHttp.post("https://app.example/api/question/info", params, TestOutInfoObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }
}
