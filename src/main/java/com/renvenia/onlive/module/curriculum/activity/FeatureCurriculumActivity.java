/*
 * Shows the Chinese and Mongolian feature-course lists as two tabs and opens the tab the caller
 * chose. initView stores the INTENT_INDEX and INTENT_XD extras, then relevanceView binds both
 * fragments to the ViewPager through ELFragmentPagerAdapter, attaches the TabLayout and jumps to
 * the stored index. The back view finishes the activity.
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
import com.renvenia.onlive.module.curriculum.fragment.FeatureChineseCurriculumFragment;
import com.renvenia.onlive.module.curriculum.fragment.FeatureMongolianCurriculumFragment;

import java.util.ArrayList;

@LayoutInject(value = R.layout.activity_featurecurriculum)
public class FeatureCurriculumActivity extends ELBaseActivity {
    @ViewInject(R.id.tl_navigation)
    private TabLayout tl_navigation;
    @ViewInject(R.id.vp_data)
    private ViewPager vp_data;
    //证明是从哪个跳过来的,0是汉语，1是蒙语
    private int isJumpToMongolian;
    /**
     * Holds the INTENT_XD extra, or -1 when it is absent; it is public and unused inside this
     * class.
     */
    public int mXDType = -1;

    @Override
    protected void initView(@Nullable Bundle bundle) {
        isJumpToMongolian=getIntent().getIntExtra("INTENT_INDEX",0);
        mXDType = getIntent().getIntExtra("INTENT_XD",-1);
        relevanceView();
    }

    private void relevanceView(){
        // Position 0 is the Chinese list and position 1 the Mongolian list, in both the titles and
        // the fragment list, which is what gives INTENT_INDEX 1 its Mongolian meaning.
        final CharSequence[] mTitles = {"汉语课程", "蒙语课程"};
        FeatureChineseCurriculumFragment featureChineseCurriculumFragment=new FeatureChineseCurriculumFragment();
        FeatureMongolianCurriculumFragment featureMongolianCurriculumFragment=new FeatureMongolianCurriculumFragment();
        ArrayList<ELBaseFragment> mFragments = new ArrayList<>();
        mFragments.add(featureChineseCurriculumFragment);
        mFragments.add(featureMongolianCurriculumFragment);
        ELFragmentPagerAdapter mELFragmentPagerAdapter = new ELFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_data.setAdapter(mELFragmentPagerAdapter);
        tl_navigation.setupWithViewPager(vp_data);
        // INTENT_INDEX 1 selects the Mongolian tab; 0, a missing extra or a negative value keep
        // the Chinese tab shown.
        if (isJumpToMongolian > 0) {
            //当isJumpToMongolian>0 证明是蒙语
            vp_data.setCurrentItem(isJumpToMongolian);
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
