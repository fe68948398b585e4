/*
 * Pages a fixed list of LKBaseFragment objects, labelling each page from a parallel title array.
 * The page count comes from the fragment list, so the title array must hold at least as many
 * entries.
 */
package com.renvenia.onlive.module.curriculum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;

import java.util.ArrayList;

public class CurriculumDesAdapter extends FragmentPagerAdapter {
    ArrayList<LKBaseFragment> mFragments;
    CharSequence[] mTitles;

    public CurriculumDesAdapter(FragmentManager fm, ArrayList<LKBaseFragment> mFragments, CharSequence[] mTitles) {
        super(fm);
        this.mFragments = mFragments;
        this.mTitles = mTitles;
    }

    /**
     * Overwrites one entry in the shared title array; an index outside the array is caught and
     * printed rather than thrown, and the titles are left unchanged.
     */
    public void initTitle(int index,CharSequence title){
        try {
            mTitles[index]=title;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Invalidates the pager container so it redraws after each batch of page changes, before
        // the base class commits its fragment transaction.
        container.invalidate();
        super.finishUpdate(container);
    }
}
