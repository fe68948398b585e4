/*
 * Shows a web page whose URL and title come from the launching intent's "INTENT_URL" and
 * "TITLE_NAME" extras. The title bar's back button closes the screen. The WebView is configured,
 * the URL is loaded, and any link tapped later is loaded in the same view.
 */
package com.renvenia.onlive.module.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.onlive.R;

@LayoutInject(R.layout.activity_agreement)
public class AgreementActivity extends ELBaseActivity {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.web_view)
    private WebView webView;


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        String titleName = getIntent().getStringExtra("TITLE_NAME");
        String intentUrl = getIntent().getStringExtra("INTENT_URL");
        // A null or empty title hides the whole title bar, though its content is still set below.
        if (TextUtils.isEmpty(titleName)) {
            ll_title.setVisibility(View.GONE);
        } else {
            ll_title.setVisibility(View.VISIBLE);
        }
        ll_title.setTitleContent(titleName, R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);//设置 WebView 是否使用预览模式加载界面。
        //设置启动支持Js
        settings.setJavaScriptEnabled(true);
        // With wide viewport off, the page is laid out at the screen width rather than its
        // declared viewport width.
        settings.setUseWideViewPort(false);
        //禁止访问本地文件
        settings.setAllowFileAccess(false);
        //启用插件(即支持通过flash标签加载的Flash等插件)
        settings.setPluginState(WebSettings.PluginState.ON);
        // Default sizes for fixed-width and normal text when the page sets none.
        settings.setDefaultFixedFontSize(12);
        settings.setDefaultFontSize(14);
        //允许http与https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This cache mode is replaced by LOAD_DEFAULT further down, after loadUrl has already been
        // called.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);
        // Pinch zoom stays available while the on-screen zoom buttons stay hidden by the previous
        // line.
        settings.setBuiltInZoomControls(true);
        //设置无滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.requestFocusFromTouch();//获取焦点
        // The WebViewClient below is set after this load starts.
        webView.loadUrl(intentUrl);
        //启用应用缓存
        webView.getSettings().setAppCacheEnabled(true);
        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        // Returning true after loading the URL here keeps every link inside this WebView instead
        // of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView中打开链接
                view.loadUrl(url);
                return true;
            }
        });
    }
}
