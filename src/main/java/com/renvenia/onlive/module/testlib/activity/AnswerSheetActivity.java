/*
 * Shows an answer sheet as a grid: the question list arrives in the "INTENT_OBJ" parcelable extra,
 * and each cell shows the question's 1-based number and the letters of the options marked
 * selected. The title's back action closes the screen. When the extra is missing or empty, no
 * adapter is set and the grid stays blank.
 */
package com.renvenia.onlive.module.testlib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;
import android.widget.TextView;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.QuestionInfoObj;
import com.renvenia.onlive.bean.parseInner.QuestionObj;

import java.util.ArrayList;

/**
 * 答题卡
 */
@LayoutInject(R.layout.activity_answersheet)
public class AnswerSheetActivity extends ELBaseActivity{

    @ViewInject(R.id.gv_anwerSheet)
    private GridView gv_anwerSheet;

    @ViewInject(R.id.el_title)
    private ELTitleView el_title;

    /**
     * Null when the extra is absent; set and read only in initData.
     */
    private ArrayList<QuestionInfoObj> mQuestionInfoObjs;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        el_title.setTitleContent("答题卡", R.color.color_333333);
        el_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mQuestionInfoObjs = getIntent().getParcelableArrayListExtra("INTENT_OBJ");
        if (mQuestionInfoObjs != null && !mQuestionInfoObjs.isEmpty()){
            // One grid cell per question, in list order, built from the adapter_answersheet
            // layout.
            SuperAdapter<QuestionInfoObj> adapter = new SuperAdapter<QuestionInfoObj>(this, mQuestionInfoObjs, R.layout.adapter_answersheet) {
                @Override
                public void convert(ViewHolder holder, QuestionInfoObj item, int position) {
                    TextView textView = holder.getView(R.id.tv_itemAnwer);
                    // Collects opt_make of every option whose is_select is 1, in option order;
                    // e.g. options A (selected), B, C (selected) give "AC". It stays empty when
                    // none are selected or the option list is null or empty, so a reused cell is
                    // still overwritten.
                    String select = "";
                    if (item.option != null && !item.option.isEmpty()){
                        for (QuestionObj optionBean : item.option){
                            if (optionBean.is_select == 1){
                                select = select + optionBean.opt_make;
                            }
                        }
                    }
                    textView.setText(select);
                    // The adapter position is 0-based, so the first cell shows "1".
                    holder.setText(R.id.tv_position, String.valueOf(position + 1));
                }
            };

            gv_anwerSheet.setAdapter(adapter);
        }
    }


}
