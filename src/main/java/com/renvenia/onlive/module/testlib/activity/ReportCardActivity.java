/*
 * Shows the score for one test. initData posts the category id to the score service, and the reply
 * fills in the score, a three-line summary and a grid of numbered circles, one per question,
 * coloured by its is_right value. The grid adapter is created in initAction around mDatas, and
 * initViewData refills that same list and notifies the adapter. Two buttons reuse the category id:
 * one opens the answer review, the other opens a fresh test session.
 */
package com.renvenia.onlive.module.testlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.ui.view.NoScrollGridView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.ReportCardParseInnerObj;
import com.renvenia.onlive.bean.parseOut.ReportCardParseOutObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//成绩单
@LayoutInject(R.layout.activity_reportcard)
public class ReportCardActivity extends ELBaseActivity
{
    //标题
    @ViewInject(R.id.el_title)
    private ELTitleView el_title;
    //成绩分数
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    //成绩描述
    @ViewInject(R.id.tv_scoreDes)
    private TextView tv_scoreDes;
    /**
     * Shown only when a TITLE_NAME extra arrives; QuestionInfoActivity opens this screen without
     * one, so the button is hidden after a submission.
     */
    @ViewInject(R.id.tv_repeat_answer)
    private TextView tv_repeat_answer;
    //答题视图展示相关属性
    @ViewInject(R.id.gv_anwer)
    private NoScrollGridView gv_anwer;
    /**
     * Holds mDatas itself, so initViewData must change that list and then call
     * notifyDataSetChanged.
     */
    private SuperAdapter mAdapter;
    private List<ReportCardParseInnerObj.OptInnerData> mDatas = new ArrayList<>();

    /**
     * Taken from INTENT_ID and reused for the score request, the answer review and the retake.
     */
    private String mCategoryId;
    /**
     * Forwarded as TITLE_NAME when retaking the test.
     */
    private String title;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState)
    {
        el_title.setTitleContent("成绩单", R.color.color_333333);
        el_title.addLine2Bottom(R.color.color_EFF2F5);
        el_title.setOnClickListener(new ELTitleView.OnClickListener()
        {
            @Override
            public void onBackClick()
            {
                super.onBackClick();
                ReportCardActivity.this.finish();
            }
        });
        mCategoryId = getIntent().getStringExtra("INTENT_ID");
        title = getIntent().getStringExtra("TITLE_NAME");
        if (TextUtils.isEmpty(title))
        {
            tv_repeat_answer.setVisibility(View.GONE);
        }
        else
        {
            tv_repeat_answer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState)
    {
        super.initAction(savedInstanceState);
        // Each cell shows its 1-based question number. An is_right of 0 gives a red circle, 1 a
        // green one, and any other value the grey "not answered" style.
        mAdapter = new SuperAdapter<ReportCardParseInnerObj.OptInnerData>(this, mDatas, R.layout.adapter_reportcard)
        {
            @Override
            public void convert(ViewHolder holder, ReportCardParseInnerObj.OptInnerData item, int position)
            {
                TextView tv_itemAnwer = holder.getView(R.id.tv_itemAnwer);
                tv_itemAnwer.setText(String.valueOf(position + 1));
                if (item.is_right == 0)
                {
                    //答错背景红色
                    tv_itemAnwer.setBackgroundResource(R.drawable.shape_oval_ff0033);
                    tv_itemAnwer.setTextColor(ReportCardActivity.this.getResources().getColor(R.color.color_FFFFFF));
                }
                else if (item.is_right == 1)
                {
                    //答案是正确
                    tv_itemAnwer.setBackgroundResource(R.drawable.shape_oval_00ff00);
                    tv_itemAnwer.setTextColor(ReportCardActivity.this.getResources().getColor(R.color.color_FFFFFF));
                }
                else
                {
                    //答案未提交
                    tv_itemAnwer.setBackgroundResource(R.drawable.shape_oval_eff2f5);
                    tv_itemAnwer.setTextColor(ReportCardActivity.this.getResources().getColor(R.color.color_6E6E6E));
                }
            }
        };
        gv_anwer.setAdapter(mAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        // The token is put in the query string and the category id in the body, the same way the
        // test screen builds its requests.
        String token = LKSPUtil.getInstance().getString("USER_TOKEN");
        String singleESUrl = String.format(Locale.CHINESE, "https://service.example/api/question/getScore?token=%s", token);
        Map<String, Object> singleESParams = new HashMap<>();
        singleESParams.put("category_id", mCategoryId);
        LKHttp.post(singleESUrl, singleESParams, ReportCardParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }

    @Override
    protected void onRequestSuccess(String tag, Object obj)
    {
        super.onRequestSuccess(tag, obj);
        if (obj instanceof ReportCardParseOutObj)
        {
            ReportCardParseOutObj reportCardParseOutObj = (ReportCardParseOutObj) obj;
            // Code 100 sends the user to login; any other non-200 code only shows the server
            // message.
            if (reportCardParseOutObj.code == 200)
            {
                ReportCardParseInnerObj data = reportCardParseOutObj.data;
                if (data != null)
                {
                    initViewData(data);
                }
            }
            else if (reportCardParseOutObj.code == 100)
            {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(reportCardParseOutObj.msg);
            }
            else
            {
                LKToastUtil.showToastShort(reportCardParseOutObj.msg);
            }
        }
    }

    private void initViewData(ReportCardParseInnerObj data)
    {
        //分数
        tv_score.setText(data.score);
        // Answered equals total minus null_num. For example, total 20, null_num 3 and right_num 15
        // give "20", "17" and "15" on the three lines.
        String scoreDes = String.format(Locale.CHINESE, "本次试题总数：%d\n本次答题总数：%d\n答对%d个", data.all_question_num, data.all_question_num - data.null_num, data.right_num);
        tv_scoreDes.setText(scoreDes);
        List<ReportCardParseInnerObj.OptInnerData> opt = data.opt;
        // A null or empty list leaves the grid as it was.
        if (opt != null && !opt.isEmpty())
        {
            mDatas.clear();
            mDatas.addAll(opt);
            mAdapter.notifyDataSetChanged();
        }
    }


    @MethodInject(value = {R.id.tv_lookAnwer, R.id.tv_repeat_answer})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_lookAnwer:
                //本次答题需要传输答题ID
                if (!TextUtils.isEmpty(mCategoryId))
                {
                    Intent intent = new Intent(ReportCardActivity.this, LookAnswerActivity.class);
                    intent.putExtra("INTENT_ID", mCategoryId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_repeat_answer:
                //再次答题,重新答题
                if (!TextUtils.isEmpty(mCategoryId))
                {
                    // No INTENT_TIME is passed, so the new session has mTime 0 and runs without a
                    // countdown; this report screen stays open behind it.
                    Intent intent = new Intent(ReportCardActivity.this, QuestionInfoActivity.class);
                    intent.putExtra("INTENT_ID", mCategoryId);
                    intent.putExtra("TITLE_NAME", title);
                    startActivity(intent);
                }
                break;
        }
    }
}
