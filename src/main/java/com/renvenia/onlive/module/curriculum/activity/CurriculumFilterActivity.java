/*
 * Hosts three course-list pages in a tabbed pager and opens the page the launching intent asks
 * for. initView reads the INTENT_INDEX and INTENT_XD extras into fields, then calls relevanceView.
 * relevanceView builds the fragments, binds them to the ViewPager through ELFragmentPagerAdapter,
 * links the TabLayout and jumps to the stored index, so the extras must be read before it runs.
 * Tapping the back view finishes the activity.
 */
package com.renvenia.onlive.module.curriculum.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.adapter.ELFragmentPagerAdapter;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.curriculum.fragment.ChineseCurriculumFragment;
import com.renvenia.onlive.module.curriculum.fragment.FeatureCurriculumFragment;
import com.renvenia.onlive.module.curriculum.fragment.MongolianCurriculumFragment;

import java.util.ArrayList;

/**
 * package: com.renvenia.onlive.module.curriculum.activity
 * describe: 课程的过滤
 */

@LayoutInject(value = R.layout.activity_curriculumfilter)
public class CurriculumFilterActivity extends ELBaseActivity{
    @ViewInject(R.id.tl_navigation)
    private TabLayout tl_navigation;
    @ViewInject(R.id.vp_data)
    private ViewPager vp_data;
    //证明是从哪个跳过来的,0是蒙语，1是汉语，2是特色课程
    private int isJumpToChinese;

    /**
     * Set from the INTENT_XD extra in initView and stays -1 when that extra is absent; it is
     * public and not read anywhere inside this class.
     */
    public int mXDType = -1;

    @Override
    protected void initView(@Nullable Bundle bundle) {
        isJumpToChinese=getIntent().getIntExtra("INTENT_INDEX",0);
        mXDType = getIntent().getIntExtra("INTENT_XD",-1);
        relevanceView();
    }

    private void relevanceView(){
        // Titles and fragments share positions, so title i labels fragment i; the list order
        // Mongolian, Chinese, Feature must match this array and the 0/1/2 meaning of INTENT_INDEX.
        final CharSequence[] mTitles = {"蒙语课程", "汉语课程","特色课程"};
        ChineseCurriculumFragment chineseCurriculumFragment = new ChineseCurriculumFragment();
        MongolianCurriculumFragment mongolianCurriculumFragment=new MongolianCurriculumFragment();
        FeatureCurriculumFragment featureCurriculumFragment=new FeatureCurriculumFragment();
        ArrayList<ELBaseFragment> mFragments = new ArrayList<>();
        mFragments.add(mongolianCurriculumFragment);
        mFragments.add(chineseCurriculumFragment);
        mFragments.add(featureCurriculumFragment);
        ELFragmentPagerAdapter mELFragmentPagerAdapter = new ELFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_data.setAdapter(mELFragmentPagerAdapter);
        tl_navigation.setupWithViewPager(vp_data);
        // Index 0 is already the pager's first page, so only positive values need a jump;
        // INTENT_INDEX 2 opens the feature tab, while a missing extra or a negative value keeps
        // the first tab.
        if (isJumpToChinese > 0) {
            vp_data.setCurrentItem(isJumpToChinese);
        }
    }

    @MethodInject(R.id.v_backRootView)
    private void onClick(View v){
        int id = v.getId();
        if (id== R.id.v_backRootView){
            finish();
        }
    }
}
