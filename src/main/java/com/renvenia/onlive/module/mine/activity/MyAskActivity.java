/*
 * Shows a titled screen whose back action closes the activity. The click handler bound to
 * ll_my_ask and ll_ask_statistics reads the clicked view's id and does nothing further with it.
 */
package com.renvenia.onlive.module.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;

@LayoutInject(R.layout.activity_system_setting)
public class MyAskActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("我的提问", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                // Lets ELTitleView's own back handling run before the screen closes.
                super.onBackClick();
                finish();
            }
        });
    }

    @MethodInject({R.id.ll_my_ask, R.id.ll_ask_statistics, R.id.ll_ask_statistics})
    private void onClick(View v) {
        int id = v.getId();
    }

}
