/*
 * Shows the user's study card: area, school, grade, student number, expiry date and activation
 * state. All of these are read from local storage each time the screen resumes, so values stored
 * elsewhere appear on return. Activation is judged from the verification state key, and when that
 * state is not approved an activate button opens ActivateCardActivity.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.onlive.R;

@LayoutInject(R.layout.activity_education_card)
public class EducationCardActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)//标题
    private ELTitleView ll_title;

    @ViewInject(R.id.tv_activate_state)//状态
    private TextView tv_state;

    @ViewInject(R.id.tv_area)//区域
    private TextView tv_area;

    @ViewInject(R.id.tv_school)//学校
    private TextView tv_school;

    @ViewInject(R.id.tv_grade)//年级
    private TextView tv_grade;

    @ViewInject(R.id.tv_number)//学号
    private TextView tv_number;

    @ViewInject(R.id.tv_end_time)//截至日期
    private TextView tv_end_time;

    @ViewInject(R.id.tv_activate)//激活
    private TextView tv_activate;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("学习卡", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取激活状态
        String isCard = LKSPUtil.getInstance().getString("AUTHENTIC_STATE");
        //获取截至时间
        String card_time = LKSPUtil.getInstance().getString("CARD_DEADLINE");
        //区域
        String area = LKSPUtil.getInstance().getString("USER_CITY");
        //学校
        String school = LKSPUtil.getInstance().getString("USER_SCHOOL");
        //年级
        String grade = LKSPUtil.getInstance().getString("USER_GRADE");
        //学号
        String number = LKSPUtil.getInstance().getString("USER_NUMBER");
        tv_area.setText("区域：" + area);
        tv_school.setText("学校：" + school);
        tv_grade.setText("年级：" + grade);
        tv_number.setText("学号：" + number);
        // An empty deadline leaves the expiry label untouched, and the string 0 means no expiry.
        // Any other value is parsed as a long and formatted with the pattern yyyy-MM-dd.
        if (!TextUtils.isEmpty(card_time)) {
            if ("0".equals(card_time)) {
                tv_end_time.setText("有效期：永久");
            } else {
                String disPlayTime = LKTimeUtil.getInstance().formatTime("yyyy-MM-dd",
                        Long.valueOf(card_time));
                tv_end_time.setText("有效期：" + disPlayTime);
            }
        }
        // Only the exact value approved counts as activated. Any other value, including an empty
        // one, shows not activated and reveals the activate button.
        if ("approved".equals(isCard)) {
            tv_state.setText("已激活");
            // 隐藏激活按钮
            tv_activate.setVisibility(View.GONE);
        } else {
            tv_state.setText("未激活");
            // 显示激活按钮
            tv_activate.setVisibility(View.VISIBLE);
        }
    }

    @MethodInject(R.id.tv_activate)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_activate:
                // Opens the activation screen; this screen refreshes its labels in onResume when
                // the user returns.
                Intent intent = new Intent(EducationCardActivity.this, ActivateCardActivity.class);
                startActivity(intent);
                break;
        }
    }
}
