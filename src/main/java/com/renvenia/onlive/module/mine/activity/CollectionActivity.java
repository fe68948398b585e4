/*
 * Shows the user's saved items in two swipeable tabs, courses and test questions, under a title
 * bar whose back button closes the screen. initView builds the two fragments into a list and binds
 * the tab bar to the pager. The inner adapter serves pages and tab labels from that list and the
 * titles array, using the same index for both.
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

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.mine.fragment.CourseFragment;
import com.renvenia.onlive.module.mine.fragment.TestFragment;

import java.util.ArrayList;

@LayoutInject(R.layout.activity_collection)
public class CollectionActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)//标题
    private ELTitleView ll_title;
    @ViewInject(R.id.tab_layout)//选项卡
    private TabLayout tab_layout;
    @ViewInject(R.id.view_pager)//分页
    private ViewPager view_pager;
    /**
     * Page order here must match titles: index 0 is the course list and index 1 is the question
     * list.
     */
    private ArrayList<Fragment> fragments;
    private String[] titles = {"课程", "试题"};
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        fragments=new ArrayList<>();
        ll_title.setTitleContent("我的收藏", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        CourseFragment courseFragment = new CourseFragment();
        TestFragment testFragment = new TestFragment();
        fragments.add(courseFragment);
        fragments.add(testFragment);
        // FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem is
        // consulted only when the manager has no fragment for that position yet.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        //给tab_layout设置一个与ViewPager“绑定”
        tab_layout.setupWithViewPager(view_pager);
    }

    //适配器
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows the fragment list, so titles needs an entry for every fragment
            // added; otherwise getPageTitle indexes past the array.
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
