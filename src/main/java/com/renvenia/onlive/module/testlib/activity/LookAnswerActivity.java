/*
 * Shows the answer analysis for the questions of one category, one question at a time. initView
 * reads the category id from "INTENT_ID", and initData needs that value to send a POST with the
 * stored user token. The parsed response comes back through onRequestSuccess, which replaces the
 * question list and shows the first question. initTopicInfoView fills the screen for a given
 * index, and the previous and next clicks step mCurrentPosition through it; indices out of range
 * are ignored, so navigation stops at both ends.
 */
package com.renvenia.onlive.module.testlib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.QuestionInfoObj;
import com.renvenia.onlive.bean.parseInner.QuestionObj;
import com.renvenia.onlive.bean.parseOut.QuestionParseOutObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 查看答案解析
 */
@LayoutInject(R.layout.activity_lookanwer)
public class LookAnswerActivity extends ELBaseActivity{

    @ViewInject(R.id.el_title)
    private ELTitleView el_title;

    @ViewInject(R.id.ll_optionRoot)
    private LinearLayout ll_optionRoot;

    @ViewInject(R.id.tv_topicTitle)
    private TextView tv_topicTitle;

    @ViewInject(R.id.tv_analysis)
    private TextView tv_analysis;

    @ViewInject(R.id.tv_answer)
    private TextView tv_answer;

    @ViewInject(R.id.tv_right_make)
    private TextView tv_right_make;

    /**
     * Never null; its contents are replaced as a whole on each successful non-empty response.
     */
    private ArrayList<QuestionInfoObj> mQuestionInfoObjs = new ArrayList<>();

    private String mCategoryId;
    /**
     * Index of the question on screen. Only initTopicInfoView changes it, and only after its
     * bounds check.
     */
    private int mCurrentPosition = 0;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        el_title.setTitleContent("错题解析", R.color.color_333333);
        el_title.addLine2Bottom(R.color.color_EFF2F5);
        el_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // Read here because initData depends on it. When it is missing or empty, no request is
        // sent and the screen stays empty.
        mCategoryId = getIntent().getStringExtra("INTENT_ID");
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (!TextUtils.isEmpty(mCategoryId)){
            // The token saved under "USER_TOKEN" goes into the query string, and the category id
            // goes into the POST body.
            String url = String.format(Locale.CHINESE,"https://app.example/api/question/analysis?token=%s",
                    LKSPUtil.getInstance().getString("USER_TOKEN"));

            Map<String, Object> params = new HashMap<>();
            params.put("category_id", mCategoryId);
            LKHttp.post(url, params, QuestionParseOutObj.class, new LKBaseActivity.BaseCallBack<Object>(LookAnswerActivity.this), true);
        }
    }

    @Override
    protected void onRequestSuccess(String tag, Object obj) {
        super.onRequestSuccess(tag, obj);
        // Results of any other type are ignored.
        if (obj instanceof QuestionParseOutObj){
            QuestionParseOutObj questionParseOutObj = (QuestionParseOutObj) obj;
            // Code 200 is success, and code 100 sends the user back to login and shows the
            // message. Any other code only shows the message. A null or empty data list on success
            // leaves the current list and view as they were.
            if (questionParseOutObj.code == 200){
                ArrayList<QuestionInfoObj> questionInfoObjs = questionParseOutObj.data;
                if (questionInfoObjs != null && !questionInfoObjs.isEmpty()){
                    // Clearing before addAll keeps a repeated load from appending duplicates; the
                    // view then resets to index 0.
                    mQuestionInfoObjs.clear();
                    mQuestionInfoObjs.addAll(questionInfoObjs);
                    initTopicInfoView(0);
                }
            } else if (questionParseOutObj.code == 100){
                //弹出登录
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(questionParseOutObj.msg);
            }else {
                LKToastUtil.showToastShort(questionParseOutObj.msg);
            }

        }
    }

    /**
     * 初始化题目信息
     */
    private void initTopicInfoView(int currentPostion){
        // This check turns out-of-range moves into no-ops. At index 0, "previous" passes -1, and
        // at the last index, "next" passes size(); in both cases nothing changes.
        if (mQuestionInfoObjs != null && (currentPostion < mQuestionInfoObjs.size() && currentPostion >= 0)){
            mCurrentPosition = currentPostion;
            QuestionInfoObj questionInfoObj = mQuestionInfoObjs.get(currentPostion);
            tv_topicTitle.setText(questionInfoObj.stem);//题目
            tv_right_make.setText(TextUtils.concat("正确答案：", questionInfoObj.right_make));
            tv_analysis.setText(TextUtils.concat("答案解析：\n", questionInfoObj.analysis));
            tv_answer.setText(TextUtils.concat("参考答案：\n", questionInfoObj.answer));
            // Counter as a 1-based position over the total; e.g. index 2 of 5 questions shows
            // "3/5".
            el_title.setRightTwoText(String.format(Locale.CHINESE,"%d/%d",mCurrentPosition + 1,mQuestionInfoObjs.size()),R.color.color_6E6E6E);

            ArrayList<QuestionObj> optionBeans = questionInfoObj.option;
            // Old rows are removed first so the previous question's options are not kept below the
            // new ones.
            ll_optionRoot.removeAllViews();
            if (optionBeans != null && !optionBeans.isEmpty()){
                for (QuestionObj optionBean : optionBeans){
                    View optionView = View.inflate(LookAnswerActivity.this, R.layout.child_layout_option, null);
                    TextView tvOptMake = optionView.findViewById(R.id.tv_opt_make);
                    TextView tvOptDes = optionView.findViewById(R.id.tv_opt_des);
                    // Options the user chose (is_select == 1) get the selected state, and the
                    // layout decides how that looks.
                    tvOptMake.setSelected(optionBean.is_select == 1);
                    tvOptMake.setText(optionBean.opt_make);
                    tvOptDes.setText(optionBean.name);
                    ll_optionRoot.addView(optionView);
                }
            }
        }
    }

    /**
     * The previous (v_syt) and next (v_xyt) views both route here. Each passes the neighbouring
     * index, and the bounds check above rejects it at the ends.
     */
    @MethodInject({R.id.v_syt,R.id.v_xyt})
    private void onClick(View view){
        int id = view.getId();
        switch (id){
            case R.id.v_syt:
                //上一题
                initTopicInfoView(mCurrentPosition - 1);
                break;
            case R.id.v_xyt:
                //下一题
                initTopicInfoView(mCurrentPosition + 1);
                break;
        }
    }
}
