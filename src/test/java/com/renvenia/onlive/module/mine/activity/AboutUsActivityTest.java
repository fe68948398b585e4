/*
 * Drives the about screen the way a user reaches it. The settings screen opens it, and the test
 * checks its version label. Each of its two rows then opens a screen whose title, web view address
 * and served page are checked. Every step clicks a view, takes the intent that click started
 * through next, and launches the target with it, so the screens open in the order a user would
 * open them.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.mine.MineTests.fetch;
import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.main.activity.AgreementActivity;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About us from the settings shows the version and opens the service agreement and the website. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * Robolectric does not render pages, so the last address handed to the shadow WebView is what
     * the screen asked to show.
     */
    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void theVersionTheAgreementAndTheWebsite() {
        // Started before anything else, because the fetch calls below expect both pages to be
        // served.
        TestServer.start();
        SystemSettingActivity settings = launch(SystemSettingActivity.class, new Intent());
        settings.findViewById(R.id.ll_about).performClick();
        AboutUsActivity about = launch(AboutUsActivity.class, next(settings, AboutUsActivity.class));
        assertEquals("当前版本:V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.ll_agreement).performClick();
        AgreementActivity agreement = launch(AgreementActivity.class, next(about, AgreementActivity.class));
        assertNotNull(TestServer.find(agreement.findViewById(R.id.ll_title), "服务协议"));
        assertEquals("https://app.edu-portal.example/h5/agreement/info", loaded(agreement));
        // Fetching the loaded address shows that it really serves the agreement page, not just
        // that the address string matches.
        assertTrue(fetch(new Request.Builder().url(loaded(agreement)).build()).contains("<h3>服务协议</h3>"));

        about.findViewById(R.id.ll_web_site).performClick();
        WebSiteActivity site = launch(WebSiteActivity.class, next(about, WebSiteActivity.class));
        assertNotNull(TestServer.find(site.findViewById(R.id.ll_title), "晨光学堂官网"));
        assertEquals("https://app.school.example", loaded(site));
        assertTrue(fetch(new Request.Builder().url(loaded(site)).build()).contains("<h1>晨光学堂</h1>"));
    }
}
