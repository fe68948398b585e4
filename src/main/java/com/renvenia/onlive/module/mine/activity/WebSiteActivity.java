/*
 * Shows a fixed website in a WebView below a title bar whose back action closes the activity.
 * initView sets up the title and then calls initWebView, which applies all settings before the
 * page is loaded.
 */
package com.renvenia.onlive.module.mine.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;

/**
 * 官网页面
 */

@LayoutInject(R.layout.activity_agreement)
public class WebSiteActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;

    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        ll_title.setTitleContent("晨光学堂官网", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        initWebView();

    }

    /**
     * JavaScript and DOM storage are on and file access is off. LOAD_NO_CACHE makes each visit
     * fetch the page from the network. Pinch zoom works without on-screen zoom buttons.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);//设置加载进来的页面自适应手机屏幕
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setUseWideViewPort(false);//不使用宽视口
        webSettings.setAllowFileAccess(false);//禁止访问文件
        webSettings.setPluginState(WebSettings.PluginState.ON);//启用或禁用插件
        webSettings.setDefaultFixedFontSize(12);//设置默认的固定字体大小
        webSettings.setDefaultFontSize(14);
        int apiVersion = Build.VERSION.SDK_INT;
        // setMixedContentMode exists only from API 21, so older devices skip it and keep their
        // default mixed-content handling.
        if (apiVersion >= Build.VERSION_CODES.LOLLIPOP) {//设置可以访问https协议和http协议
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);//设置可以使用localStorage
        webSettings.setBlockNetworkImage(false);//解决网络图片不显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//网页内容的宽度是否可大于WebView控件的宽度
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//网页是否需要缓存
        webSettings.setDisplayZoomControls(false);//设置是否显示  默认true
        webSettings.setBuiltInZoomControls(true);//设置是否支持多点触摸缩放

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Taking focus in touch mode lets form fields in the page receive keyboard input.
        webView.requestFocusFromTouch();

        webView.loadUrl("https://app.school.example");
    }
}
