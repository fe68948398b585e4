/*
 * Hosts four feed pages in a ViewPager linked to a TabLayout, one tab per page. fragments and
 * titles are matched by index. The adapter takes the page count from fragments and each tab label
 * from titles at the same position, so both must hold the same number of entries.
 */
package com.renvenia.onlive.module.discover.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.onlive.R;

import java.util.ArrayList;

@LayoutInject(R.layout.fragment_discover)
public class DiscoverFragment extends ELBaseFragment{
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"鸿雁头条","今日关注","精品文章","微课天地"};
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.view_pager_discover)
    private ViewPager view_pager;
    @Override
    protected void initView(Bundle savedInstanceState) {
        AttentionFragment attentionFragment = new AttentionFragment();
        FocusFragment focusFragment = new FocusFragment();
        QualityFragment qualityFragment = new QualityFragment();
        MicroFragment microFragment = new MicroFragment();
        // List order, not creation order, sets tab order: FocusFragment is first and
        // AttentionFragment second, under the second title.
        fragments.add(focusFragment);
        fragments.add(attentionFragment);
        fragments.add(qualityFragment);
        fragments.add(microFragment);
        // Pages are held by this fragment's child manager, so they are restored with its view.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        view_pager.setAdapter(adapter);
        // The tabs are built from the adapter's page titles, and selecting a tab or swiping a page
        // keeps the other in step.
        tab_layout.setupWithViewPager(view_pager);
    }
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
            // titles holds four labels; a fifth fragment would make this index run past the
            // array's end.
            return titles[position];
        }
    }
}
