/*
 * Shows the user's push messages as two swipeable pages, one built from InformMessageFragment and
 * one from LeaveMessageFragment, with a tab for each page. Set-up is split over the initView,
 * initAction and initData overrides, and all three use the views bound through @ViewInject.
 * initData builds the fragment list and the title array in matching order, gives both to one pager
 * adapter, and then links the tabs to the pager.
 */
package com.renvenia.onlive.module.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.adapter.ELFragmentPagerAdapter;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.home.fragment.InformMessageFragment;
import com.renvenia.onlive.module.home.fragment.LeaveMessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表
 */
@LayoutInject(R.layout.activity_pushmessagelist)
public class PushMessageListActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_pushMsgTitle)
    private ELTitleView ll_pushMsgTitle;//标题
    @ViewInject(R.id.v_tabLayout)
    private TabLayout v_tabLayout;//table选择
    @ViewInject(R.id.v_viewPager)
    private ViewPager v_viewPager;//分页布局

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_pushMsgTitle.setTitleContent("我的消息", R.color.color_333333);
        ll_pushMsgTitle.addLine2Bottom(R.color.color_EFF2F5);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Pressing back in the title bar closes this screen; the super call keeps the listener's
        // default back handling before finish.
        ll_pushMsgTitle.setOnClickListener(new ELTitleView.OnClickListener() {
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

        List<ELBaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new InformMessageFragment());
        fragmentList.add(new LeaveMessageFragment());

        // Titles come from the el_pushMsg array resource and are paired with fragments by index,
        // so the first title labels the inform page and the second the leave page; reordering
        // either list breaks the pairing.
        String[] titles = LKStringUtil.getStringArray(R.array.el_pushMsg);

        ELFragmentPagerAdapter pagerAdapter = new ELFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles);

        v_viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's pages and titles;
        // tapping a tab switches the page and swiping selects the tab.
        v_tabLayout.setupWithViewPager(v_viewPager);
    }
}
