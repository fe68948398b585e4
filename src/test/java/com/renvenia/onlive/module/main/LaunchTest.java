/*
 * Checks where the splash screen sends the user and that the login screen is filled and validated.
 * afterSplash builds a SplashActivity and advances the main looper clock in two steps, so the
 * routing is pinned between 1400 ms and 1600 ms; it then returns the started intent. The first
 * test calls it twice around setting IS_LOGIN, so only that stored flag changes the target. The
 * second test checks that a stored LOGIN_NAME prefills the name field and that an empty name is
 * refused with a toast.
 */
package com.renvenia.onlive.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.onlive.module.main.activity.LoginActivity;
import com.renvenia.onlive.module.main.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The splash screen routes by the stored login; injection seen through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1400 ms falls just before the splash delay; the next 200 ms (1600 ms in all) passes it,
        // so a shorter or longer delay fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("nothing before the splash delay", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        // Taking the intent rather than peeking clears it from this splash only; each call builds
        // its own splash.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesToLoginAndLoggedInToMain() {
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        // Stored before the second splash is built, since the routing is read when that splash
        // runs.
        LKSPUtil.getInstance().put("IS_LOGIN", true);
        assertEquals(ELMainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void injectedFieldsAndClickMethodWork() {
        // Must be stored before the login screen is set up, because the field is filled during
        // setup.
        LKSPUtil.getInstance().put("LOGIN_NAME", "13800000009");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.et_name);
        assertEquals("13800000009", name.getText().toString());

        // Emptying the field makes the click fail the phone check locally, so the toast is there
        // without idling.
        name.setText("");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
    }
}
