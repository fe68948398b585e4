/*
 * Runs one test session: it asks the server to record a start time, fetches the question list, and
 * shows one question at a time with its options, favourite flag and "n/total" position. The user
 * can toggle options, move between questions, favourite a question, open the answer sheet, or
 * submit. Every server reply comes back through onRequestSuccess and is routed by its parsed type.
 * Code 200 means success, 100 sends the user to login, and any other code shows the server
 * message. Selections are stored in the option objects inside mQuestionInfoObjs, and
 * mCurrentPosition tracks the question on screen. A countdown of mTime seconds starts once the
 * questions load, and when it ends the user is asked to submit.
 */
package com.renvenia.onlive.module.testlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.ui.view.OperateWarnView;
import com.renvenia.library.util.CountDownUtil;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.QuestionInfoObj;
import com.renvenia.onlive.bean.parseInner.QuestionObj;
import com.renvenia.onlive.bean.parseOut.AnswerCommitObj;
import com.renvenia.onlive.bean.parseOut.QuestionParseOutObj;
import com.renvenia.onlive.bean.parseOut.QuestionTimeOutObj;
import com.renvenia.onlive.bean.request.QuestionAnswerObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 试题详情页面,用于展示对应的试题信息
 * 注意:答题按钮只在最后一题显示
 */
@LayoutInject(R.layout.activity_questioninfo)
public class QuestionInfoActivity extends ELBaseActivity
{
    //标题
    @ViewInject(R.id.el_title)
    private ELTitleView el_title;
    //题目标题
    @ViewInject(R.id.tv_topicTitle)
    private TextView tv_topicTitle;
    //答题时间
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    //选项根容器
    @ViewInject(R.id.ll_optionRoot)
    private LinearLayout ll_optionRoot;
    //收藏
    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;
    //提交答案
    @ViewInject(R.id.tv_commitDA)
    private TextView tv_commitDA;
    /**
     * Next-question control; initTopicInfoView hides it on the last question, where the submit
     * button takes its place.
     */
    @ViewInject(R.id.v_xyt)
    private LinearLayout v_xyt;
    //考试ID
    private String mTestId;
    /**
     * Read from shared preferences under "USER_TOKEN" and put into the query string of every
     * request URL this screen builds.
     */
    private String token;
    //本地存储的试题信息列表
    private ArrayList<QuestionInfoObj> mQuestionInfoObjs = new ArrayList<>();
    //答题时间
    private int mTime;
    //当前题在试题列表的位置
    private int mCurrentPosition = 0;
    //答题操作时间
    private String startTime;
    //倒计时
    private CountDownUtil mTimeCount;

    /**
     * Reads the launch extras. A missing title becomes an empty string, and a missing INTENT_TIME
     * gives 0, which later means no countdown.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState)
    {
        String titleName = getIntent().getStringExtra("TITLE_NAME");
        el_title.setTitleContent(TextUtils.isEmpty(titleName) ? "" : titleName, R.color.color_333333);
        el_title.setOnClickListener(new ELTitleView.OnClickListener()
        {
            @Override
            public void onBackClick()
            {
                super.onBackClick();
                QuestionInfoActivity.this.finish();
            }
        });
        mTestId = getIntent().getStringExtra("INTENT_ID");
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        mTime = getIntent().getIntExtra("INTENT_TIME", 0);
    }

    /**
     * Both requests are sent without waiting on each other; each reply arrives separately in
     * onRequestSuccess.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        //设置答题开始时间
        setQuestionTime();
        //获取试题信息
        getQuestionInfo();
    }

    /**
     * The branches are checked in order, so the ELParseBaseObj branch only sees replies not caught
     * by the three more specific types above it; the favourite add and delete requests parse to
     * that type.
     */
    @Override
    protected void onRequestSuccess(String tag, Object obj)
    {
        super.onRequestSuccess(tag, obj);
        if (obj instanceof QuestionParseOutObj)
        {
            QuestionParseOutObj questionParseOutObj = (QuestionParseOutObj) obj;
            if (questionParseOutObj.code == 200)
            {
                ArrayList<QuestionInfoObj> data = questionParseOutObj.data;
                // If the list is null or empty, nothing is drawn and no countdown starts.
                if (data != null && !data.isEmpty())
                {
                    // Clearing first means a repeated load replaces the list instead of adding to
                    // it.
                    mQuestionInfoObjs.clear();
                    mQuestionInfoObjs.addAll(data);
                    initTopicInfoView(0);
                    //答题倒计时
                    initTimeOperate();
                }
            }
            else if (questionParseOutObj.code == 100)
            {
                // Code 100 is treated as a lost login: the user is sent to the login screen and
                // the server message is shown.
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(questionParseOutObj.msg);
            }
            else
            {
                LKToastUtil.showToastShort(questionParseOutObj.msg);
            }
        }
        else if (obj instanceof AnswerCommitObj)
        {
            //答案提交
            AnswerCommitObj answerCommitObj = (AnswerCommitObj) obj;
            if (answerCommitObj.code == 200)
            {
                // This screen is finished before the report opens, so Back from the report does
                // not return here. No TITLE_NAME is passed, so ReportCardActivity hides its retake
                // button.
                finish();
                Intent intent = new Intent(this, ReportCardActivity.class);
                intent.putExtra("INTENT_ID", mTestId);
                startActivity(intent);
            }
            else if (answerCommitObj.code == 100)
            {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(answerCommitObj.msg);
            }
            else
            {
                LKToastUtil.showToastShort(answerCommitObj.msg);
            }
        }
        else if (obj instanceof QuestionTimeOutObj)
        {
            //试题答题开始时间
            QuestionTimeOutObj questionTimeOutObj = (QuestionTimeOutObj) obj;
            if (questionTimeOutObj.code == 200)
            {
                // Kept so that commitDaAnOperate can send it as start_time.
                startTime = questionTimeOutObj.data;
            }
            else if (questionTimeOutObj.code == 100)
            {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(questionTimeOutObj.msg);
            }
            else
            {
                LKToastUtil.showToastShort(questionTimeOutObj.msg);
            }
        }
        else if (obj instanceof ELParseBaseObj)
        {
            //收藏的添加和删除
            ELParseBaseObj elParseBaseObj = (ELParseBaseObj) obj;
            if (elParseBaseObj.code == 200)
            {
                //进行收藏相关的处理
                if (mQuestionInfoObjs != null && mCurrentPosition < mQuestionInfoObjs.size() && mCurrentPosition >= 0)
                {
                    QuestionInfoObj questionInfoObj = mQuestionInfoObjs.get(mCurrentPosition);
                    questionInfoObj.is_favorite = questionInfoObj.is_favorite == 1 ? 0 : 1;
                    initTopicInfoView(mCurrentPosition);
                }
            }
            else if (elParseBaseObj.code == 100)
            {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(elParseBaseObj.msg);
            }
            else
            {
                LKToastUtil.showToastShort(elParseBaseObj.msg);
            }
        }
    }

    //题目倒计时处理
    private void initTimeOperate()
    {
        // mTime is in seconds. Zero or less starts no timer and leaves tv_time as it is.
        if (mTime > 0)
        {
            // The timer runs for mTime seconds in milliseconds and ticks every second; for
            // example, mTime 90 gives 90000 ms.
            mTimeCount = new CountDownUtil(mTime * 1000, 1000L, new CountDownUtil.CountDownInter()
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    try
                    {
                        // Integer division drops the part-second: 61500 ms left shows as 61
                        // seconds.
                        tv_time.setText(LKTimeUtil.getInstance().secToTime((int) (millisUntilFinished / 1000)));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish()
                {
                    try
                    {
                        tv_time.setText("时间结束");
                        // Asks the user whether to submit; declining closes the screen.
                        endOperate();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            mTimeCount.start();
        }
    }

    //答题时间结束的操作处理
    private void endOperate()
    {
        // OK submits the current selections; dismissing finishes the activity without submitting
        // anything.
        OperateWarnView.INSTANCE.initData(this, "答题时间结束,确定提交答案?", new OperateWarnView.OperateInter()
        {
            @Override
            public void okEvent()
            {
                //提交答案
                commitDaAnOperate();
            }

            @Override
            public void dismissOperate()
            {
                finish();
            }
        });
    }

    /**
     * The timer is cancelled so its callbacks do not touch views after destruction. It stays null
     * when mTime was 0 or less, or when no questions loaded.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mTimeCount != null)
        {
            //取消倒计时
            mTimeCount.cancel();
        }
    }

    /**
     * Out-of-range positions are ignored, so "previous" on the first question and "next" on the
     * last do nothing. Every call rebuilds the option rows from the stored model.
     */
    private void initTopicInfoView(int position)
    {
        if (mQuestionInfoObjs != null && position < mQuestionInfoObjs.size() && position >= 0)
        {
            //判断当前是否是最后一道题,若是最后一道题显示提交按钮,否则不显示
            if (position == mQuestionInfoObjs.size() - 1)
            {
                tv_commitDA.setVisibility(View.VISIBLE);
                v_xyt.setVisibility(View.GONE);
            }
            else
            {
                tv_commitDA.setVisibility(View.GONE);
                v_xyt.setVisibility(View.VISIBLE);
            }
            // mCurrentPosition only changes for a valid position, so it never leaves the list's
            // range.
            mCurrentPosition = position;
            //取得当前试题
            QuestionInfoObj currentQuestionInfo = mQuestionInfoObjs.get(position);
            tv_topicTitle.setText(currentQuestionInfo.stem);
            iv_collect.setSelected(currentQuestionInfo.is_favorite == 1);
            // For example, the third of ten questions shows "3/10".
            el_title.setRightTwoText(String.format(Locale.CHINESE, "%d/%d", mCurrentPosition + 1, mQuestionInfoObjs.size()), R.color.color_6E6E6E);
            //选项填充
            ArrayList<QuestionObj> option = currentQuestionInfo.option;
            // Old rows are removed first so that redraws do not stack duplicate options.
            ll_optionRoot.removeAllViews();
            if (option != null && !option.isEmpty())
            {
                for (int i = 0; i < option.size(); i++)
                {
                    final QuestionObj questionObj = option.get(i);
                    final TextView tv_opt_make;
                    TextView tv_opt_des;
                    View view = View.inflate(QuestionInfoActivity.this, R.layout.child_layout_option, null);
                    tv_opt_make = view.findViewById(R.id.tv_opt_make);
                    tv_opt_des = view.findViewById(R.id.tv_opt_des);
                    // The mark view's selected state mirrors the option's is_select flag, which is
                    // 1 for chosen.
                    tv_opt_make.setSelected(questionObj.is_select == 1);
                    tv_opt_make.setText(questionObj.opt_make);
                    tv_opt_des.setText(questionObj.name);
                    // The type is upper-cased so a lower-case "single" from the server still
                    // matches "SINGLE".
                    initOnClickListener(position, currentQuestionInfo.type.toUpperCase(), option, questionObj, tv_opt_make);
                    ll_optionRoot.addView(view);
                }
            }
        }
    }

    /**
     * Only the option letter view gets the click listener, not the whole row.
     */
    private void initOnClickListener(final int position, final String type, final ArrayList<QuestionObj> options, final QuestionObj questionObj, final TextView tv_opt_make)
    {
        //选项点击操作
        tv_opt_make.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //type=单选还是多选
                if (TextUtils.equals(type, "SINGLE"))
                {
                    //单选
                    for (int i = 0; i < options.size(); i++)
                    {
                        QuestionObj childObj = options.get(i);
                        if (!TextUtils.equals(childObj.id, questionObj.id))
                        {
                            childObj.is_select = 0;
                        }
                    }
                    questionObj.is_select = questionObj.is_select == 0 ? 1 : 0;
                    initTopicInfoView(position);
                }
                else
                {
                    //多选
                    questionObj.is_select = questionObj.is_select == 0 ? 1 : 0;
                    tv_opt_make.setSelected(questionObj.is_select == 1);
                }
            }
        });
    }

    /**
     * Bound to the five controls by the MethodInject annotation rather than by explicit listeners.
     */
    @MethodInject(value = {R.id.v_syt, R.id.v_xyt, R.id.v_collect, R.id.v_dtk, R.id.tv_commitDA})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.v_syt:
                //上一题
                initTopicInfoView(mCurrentPosition - 1);
                break;
            case R.id.v_xyt:
                //下一题
                initTopicInfoView(mCurrentPosition + 1);
                break;
            // Which request is sent depends on the current flag; the flag itself flips only after
            // the server replies 200.
            case R.id.v_collect:
                //添加或删除收藏
                if (mQuestionInfoObjs != null && mCurrentPosition < mQuestionInfoObjs.size() && mCurrentPosition >= 0)
                {
                    QuestionInfoObj questionInfoObj = mQuestionInfoObjs.get(mCurrentPosition);
                    if (questionInfoObj.is_favorite == 1)
                    {
                        //删除
                        collectDeleteOperate(questionInfoObj.id);
                    }
                    else
                    {
                        //添加
                        collectAddOperate(questionInfoObj.id);
                    }
                }
                break;
            case R.id.v_dtk:
                //答题卡,跳转到答题卡页，答题卡的数据集直接使用试题详情的数据集合
                if (mQuestionInfoObjs != null && !mQuestionInfoObjs.isEmpty())
                {
                    Intent intent = new Intent(QuestionInfoActivity.this, AnswerSheetActivity.class);
                    // The answer sheet is given the same question list, with the current is_select
                    // flags.
                    intent.putExtra("INTENT_OBJ", mQuestionInfoObjs);
                    startActivity(intent);
                }
                break;
            // Submitting from the button needs confirmation; dismissing the dialog keeps the user
            // on the question.
            case R.id.tv_commitDA:
                //提交答案
                OperateWarnView.INSTANCE.initData(this, "确认提交答案吗?", new OperateWarnView.OperateInter()
                {
                    @Override
                    public void okEvent()
                    {
                        //提交答案
                        commitDaAnOperate();
                    }

                    @Override
                    public void dismissOperate()
                    {

                    }
                });
                break;
        }
    }

    //获取试题信息
    private void getQuestionInfo()
    {
        // The test id is sent under the key "id" here, but under "category_id" by the start-time
        // and submit requests.
        String questionInfoUrl = String.format(Locale.CHINESE, "https://service.example/api/question/questionInfo?token=%s", token);
        HashMap<String, Object> questionInfoParams = new HashMap<>();
        questionInfoParams.put("id", mTestId);
        LKHttp.post(questionInfoUrl, questionInfoParams, QuestionParseOutObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }

    //设置答题时间
    private void setQuestionTime()
    {
        // The reply's data becomes startTime once onRequestSuccess handles it.
        String setQuestionTimeUrl = String.format(Locale.CHINESE, "https://service.example/api/question/setStartTime?token=%s", token);
        HashMap<String, Object> questionTimeParams = new HashMap<>();
        questionTimeParams.put("category_id", mTestId);
        LKHttp.post(setQuestionTimeUrl, questionTimeParams, QuestionTimeOutObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }

    //添加收藏
    private void collectAddOperate(String questionId)
    {
        // The reply has no question id; onRequestSuccess flips the favourite flag of whichever
        // question is current when it arrives.
        String collectUrl = String.format(Locale.CHINESE, "https://service.example/api/question/addFavorite?token=%s", token);
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", questionId);
        LKHttp.post(collectUrl, params, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }

    //删除收藏
    private void collectDeleteOperate(String questionId)
    {
        // Same reply handling as adding, since both parse to ELParseBaseObj.
        String collectDeleteUrl = String.format(Locale.CHINESE, "https://service.example/api/question/delFavorite?token=%s", token);
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", questionId);
        LKHttp.post(collectDeleteUrl, params, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }

    //答案提交
    private void commitDaAnOperate()
    {
        // With no questions loaded nothing is sent, so confirming at the end of the timer does
        // nothing.
        if (mQuestionInfoObjs != null && !mQuestionInfoObjs.isEmpty())
        {
            ArrayList<QuestionAnswerObj> questionAnswerObjs = new ArrayList<>();
            //我们需要进行遍历,遍历出来选中的，然后进行提交
            for (QuestionInfoObj questionInfoObj : mQuestionInfoObjs)
            {
                // Each question gets an entry even if nothing is chosen. For example, with three
                // questions and the second unanswered, three entries are sent and the second has
                // an empty option list.
                QuestionAnswerObj answerObj = new QuestionAnswerObj();
                answerObj.question_id = questionInfoObj.id;
                List<String> option = new ArrayList<>();
                if (questionInfoObj.option != null)
                {
                    for (QuestionObj questionObj : questionInfoObj.option)
                    {
                        if (questionObj.is_select == 1)
                        {
                            option.add(questionObj.id);
                        }
                    }
                }
                answerObj.option = option;
                questionAnswerObjs.add(answerObj);
            }
            String commitDaAnUrl = String.format(Locale.CHINESE, "https://service.example/api/question/answer?token=%s", token);
            Map<String, Object> params = new HashMap<>();
            params.put("category_id", mTestId);
            params.put("start_time", startTime);
            // The answers go as a JSON string inside an ordinary form parameter, beside the test
            // id and start time.
            params.put("answer", LKJsonUtil.parseObjTJson(questionAnswerObjs));
            LKHttp.post(commitDaAnUrl, params, AnswerCommitObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
        }
    }
}
