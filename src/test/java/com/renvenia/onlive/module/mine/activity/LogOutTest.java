/*
 * Sets up a logged-in state whose token the server does not accept, then logs out two ways: the
 * settings screen's exit button, and a name edit the server answers with code 100. Both paths end
 * in assertBackAtLogin. It checks that the screen finishes and the session keys are emptied, while
 * the remembered name, password and flag stay. It also checks that LoginActivity is started with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.renvenia.onlive.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.onlive.module.main.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings' exit and an answer with code 100 clear the user, keep the remembered login and show the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    private final LKSPUtil sp = LKSPUtil.getInstance();

    @Before
    public void loggedIn() {
        TestServer.start();
        sp.put("SAVE_LOGIN_INFO", true);
        sp.put("LOGIN_NAME", "13800000002");
        sp.put("LOGIN_PWD", "student1");
        sp.put("IS_LOGIN", true);
        sp.put("USER_ID", "2");
        // This rejected token is what gets the name edit answered with code 100.
        sp.put("USER_TOKEN", "a-token-the-server-no-longer-knows");
    }

    private void assertBackAtLogin(Activity from) {
        assertTrue(from.isFinishing());
        assertFalse(sp.getBoolean("IS_LOGIN"));
        assertEquals("", sp.getString("USER_ID"));
        assertEquals("", sp.getString("USER_TOKEN"));
        assertTrue(sp.getBoolean("SAVE_LOGIN_INFO"));
        assertEquals("13800000002", sp.getString("LOGIN_NAME"));
        assertEquals("student1", sp.getString("LOGIN_PWD"));
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested with a mask because other flag bits may be set too.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void exitInTheSettingsClosesEveryScreenAndShowsTheLogin() {
        // The main screen is opened first, so the test can see exit finish it as well as the
        // settings screen.
        ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_exit).performClick();
        assertTrue(main.isFinishing());
        assertBackAtLogin(settings);
    }

    @Test
    public void anAnswerWithCode100LogsOut() {
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("小李");
        edit.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(edit::isFinishing);
        // The code 100 answer shows this toast and then leaves the same state as the exit button.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertBackAtLogin(edit);
    }
}
