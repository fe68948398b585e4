/*
 * Shows a user's header (name and avatar) above four tabbed pages, plus one action button.
 * initView fills the header from intent extras and compares the logged-in id from preferences with
 * the viewed user's id to label the button. initData builds the fragments and wires them to the
 * ViewPager and TabLayout through MyAdapter. onClick handles back and the action button. The
 * action reuses the same id comparison to open either the user's own introduction editor or the
 * message screen for the other user.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.module.home.activity.LeaveMessageDetailsActivity;
import com.renvenia.onlive.module.mine.fragment.IntroduceFragment;
import com.renvenia.onlive.module.mine.fragment.MyAnswerFragment;
import com.renvenia.onlive.module.mine.fragment.TextFragment;
import com.renvenia.onlive.module.mine.fragment.VideoFragment;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;

import java.util.ArrayList;

/**
 * 用户简介页面
 */
@LayoutInject(R.layout.activity_introduce)
public class IntroduceActivity extends ELBaseActivity {
    @ViewInject(R.id.iv_user_head)
    private CircleImageView iv_head;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_name;
    @ViewInject(R.id.tab_layout)
    private TabLayout tab_layout;
    @ViewInject(R.id.view_pager_introduce)
    private ViewPager view_pager;
    @ViewInject(R.id.tv_leave_message)
    private TextView tv_leave_message;

    /**
     * user_id is the logged-in user, read from preferences; userId is the profile being viewed,
     * from the intent. Every own-or-other decision compares these two.
     */
    private String user_id;
    private String userId;
    private String name;

    /**
     * fragments and titles are matched by index, so titles must have at least as many entries as
     * fragments or getPageTitle throws.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"简介","课程","解答","文章"};

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        user_id = LKSPUtil.getInstance().getString("USER_ID");
        userId = getIntent().getStringExtra("USER_ID");
        name =  getIntent().getStringExtra("USER_NAME");
        String avatarUrl =  getIntent().getStringExtra("USER_AVATAR");


        // A missing or empty name shows a prompt text instead of a blank header.
        if(TextUtils.isEmpty(name)){
            tv_name.setText("请设置");
        }else{
            tv_name.setText(name);
        }

        // The avatar extra is appended to a fixed host prefix, so it is expected to be a path. The
        // default avatar shows while loading and on error.
        LKImage.load().placeHolder(R.mipmap.icon_avatar_def).error(R.mipmap.icon_avatar_def).load("https://app.example" + avatarUrl).into(iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroduceActivity.this, ImageShowActivity.class);
                // The image viewer receives the avatar value as passed in, without the host prefix
                // added above.
                intent.putExtra("IMAGE_PATH", avatarUrl);
                startActivity(intent);
            }
        });

        // Matching ids label the button for editing one's own profile; otherwise it is labelled
        // for leaving a message.
        if(user_id.equals(userId)){
            tv_leave_message.setText("编辑");
        }else{
            tv_leave_message.setText("留言");
        }

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The four pages are created without arguments, in the same order as the titles array.
        IntroduceFragment introduceFragment = new IntroduceFragment();
        VideoFragment videoFragment = new VideoFragment();
        MyAnswerFragment myAnswerFragment = new MyAnswerFragment();
        TextFragment textFragment = new TextFragment();

        fragments.add(introduceFragment);
        fragments.add(videoFragment);
        fragments.add(myAnswerFragment);
        fragments.add(textFragment);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, each titled by getPageTitle.
        tab_layout.setupWithViewPager(view_pager);
    }

    @MethodInject({R.id.rl_back, R.id.tv_leave_message})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_leave_message:{
                // The action needs AUTHENTIC_STATE to be "approved". Any other value, including a
                // missing one, shows a toast and stops, both for editing and for messaging.
                String authenticStatus = LKSPUtil.getInstance().getString("AUTHENTIC_STATE");
                if(!"approved".equals(authenticStatus)){
                    LKToastUtil.showToastShort("请先认证身份");
                    return;
                }
                // Own profile opens the introduction editor; another user's profile passes that
                // user's name and id to the message screen.
                if(userId.equals(user_id)){
                    Intent intent = new Intent(IntroduceActivity.this, MyIntroduceActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(IntroduceActivity.this, LeaveMessageDetailsActivity.class);
                    intent.putExtra("TITLE_NAME", name);
                    intent.putExtra("INTENT_USER_ID", userId);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Reads the outer activity's fragments and titles, so it must be created only after initData
     * has filled the list.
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
            // Hands back the instance built in initData; the pager calls this only for positions
            // that have no fragment yet.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
