/*
 * Shows the launch layout for 1.5 seconds, then opens the main screen if IS_LOGIN is stored as
 * true and the login screen otherwise.
 */
package com.renvenia.onlive.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.onlive.R;

/**
 * 功 能:启动页面
 */


@LayoutInject(value = R.layout.activity_splash)
public class SplashActivity extends ELBaseActivity {

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        // The delay runs on the base class handler. Finishing afterwards means back does not
        // return to this screen.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (LKSPUtil.getInstance().getBoolean("IS_LOGIN")) {
                    startActivity(new Intent(SplashActivity.this, ELMainActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }

                finish();
            }
        },1500);
    }
}
