/*
 * Shows the user's questions and answers as two tabbed pages in a ViewPager with a TabLayout.
 * initView sets the title bar, builds both fragments and attaches the adapter in one pass. Back
 * presses go to the video player first, and the screen closes only when the player does not
 * consume them.
 */
package com.renvenia.onlive.module.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayer;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.mine.fragment.MyAnswerFragment;
import com.renvenia.onlive.module.mine.fragment.MyAskFragment;

import java.util.ArrayList;

/**
 * 我的问答, 问题和回答
 */
@LayoutInject(R.layout.activity_my_answer)
public class MyAnswerActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;

    /**
     * Index 0 pairs MyAskFragment with the first title and index 1 pairs MyAnswerFragment with the
     * second. The list and array must stay aligned.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"我的问题","我的回答"};

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("我的问答", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // Unlike a screen that builds its pages in initData, this one creates them in initView,
        // right before the adapter is attached.
        MyAskFragment myAskFragment = new MyAskFragment();
        MyAnswerFragment myAnswerFragment = new MyAnswerFragment();

        fragments.add(myAskFragment);
        fragments.add(myAnswerFragment);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        // Tabs are generated from the adapter's page titles, one per fragment.
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer reports that it handled the press itself, for example for a player in
        // full screen, the activity stays open. Otherwise the default back behaviour runs.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The count comes from fragments and each title from titles at the same position, so titles
     * needs an entry for every fragment.
     */
    class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
