/*
 * Shows one article in a WebView and reports the view to the server. initView reads the article id
 * from INTENT_ID and posts the hit-count update, while initData configures the WebView and loads
 * the article page for that same id, so both depend on textId. A successful hit-count reply
 * broadcasts UPDATE_FIND_LIST so registered receivers can refresh their lists.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;

import java.util.HashMap;

/**
 * Description : 文章详情
 */
@LayoutInject(R.layout.activity_text_detail)
public class TextDetailActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.web_view)
    private WebView webView;

    /**
     * Arrives as a string extra; MyTextActivity fills it from the tapped item's id.
     */
    private String textId;

    @Override
    protected void initView(Bundle savedInstanceState) {

        ll_title.setTitleContent("详情", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        textId = getIntent().getStringExtra("INTENT_ID");

        // Sent with isShow false, so no loading dialog appears; the reply is handled in
        // onRequestSuccess.
        updateHitNum();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行JavaScript脚本
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        //禁止访问文件
        webSettings.setUseWideViewPort(false);
        webSettings.setAllowFileAccess(false);

        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDefaultFixedFontSize(12);
        webSettings.setDefaultFontSize(14);

        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check; older versions
            // keep their default behaviour.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);

        //不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With LOAD_NO_CACHE each load of the article is fetched from the network rather than from
        // the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //隐藏缩放控制器
        webSettings.setDisplayZoomControls(false);
        // Pinch zoom stays available while the on-screen zoom buttons stay hidden because of the
        // call above.
        webSettings.setBuiltInZoomControls(true);
        //滚动条不显示
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //获取触摸焦点，实现网页点击事件
        webView.requestFocusFromTouch();

        webView.loadUrl("https://app.edu-host.example/h5/article/index?id=" + textId);
    }

    @Override
    protected void onRequestSuccess(String tag, Object data) {
        super.onRequestSuccess(tag, data);
        // Every ELParseBaseObj reply is treated as the hit-count reply, as that is the only
        // request this screen sends.
        if (data instanceof ELParseBaseObj) {
            ELParseBaseObj obj = (ELParseBaseObj) data;
            if (obj.code == 200) {
                sendBroadcast(new Intent("UPDATE_FIND_LIST"));
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    /**
     * Description : 阅读数加1
     * Params : []
     * Return : void
     */
    private void updateHitNum() {
        HashMap<String, Object> params = new HashMap<>();
        // The request body carries only the article id.
        params.put("id", textId);
        LKHttp.post("https://app.edu-host.example/api/find/upArticleHits", params, ELParseBaseObj.class
                , new LKBaseActivity.BaseCallBack<>(this), false);
    }
}
