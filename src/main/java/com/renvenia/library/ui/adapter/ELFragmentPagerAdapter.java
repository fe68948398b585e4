/*
 * Pages through a caller-owned list of ELBaseFragment. The page count comes from the fragment
 * list, and each page title comes from the matching slot of the titles array.
 */
package com.renvenia.library.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.renvenia.library.ui.ELBaseFragment;

import java.util.List;

public class ELFragmentPagerAdapter extends FragmentPagerAdapter {
    List<ELBaseFragment> mFragments;
    CharSequence[] mTitles;

    public ELFragmentPagerAdapter(final FragmentManager fm, List<ELBaseFragment> fragments, CharSequence[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    public void initTitle(int position, CharSequence title) {
        try {
            // A bad index or a null array is caught and printed, and the titles stay unchanged.
            mTitles[position] = title;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return mFragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
    @Override
    public void finishUpdate(ViewGroup container) {
        // Invalidates the pager container after each update so it redraws with the changed pages.
        container.invalidate();
        super.finishUpdate(container);
    }
}
