/*
 * Drives LoginActivity against TestServer. logIn builds a fresh screen, fills the phone and
 * password and clicks login, leaving callers (ResetPwdActivityTest among them) to wait for the
 * asynchronous result. The first test turns remember-password on in one screen, logs in on a
 * second, then checks the user fields stored in LKSPUtil and the prefill of a third screen. The
 * second test checks that a wrong password leaves both the screen and the stored login state
 * unchanged.
 */
package com.renvenia.onlive.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() {
        // Started before each test because the login calls here go to the server.
        TestServer.start();
    }

    /**
     * Package-private and static so other tests in this package can log in through the real
     * screen.
     */
    static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void rememberedLoginStoresTheUserAndOpensTheMainScreen() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The toggle is clicked on a separate screen, so the later login remembers the password
        // only if that choice is stored rather than held by one screen.
        first.findViewById(R.id.ll_remember_pwd).performClick();
        LoginActivity login = logIn("13800000002", "student1");
        // Finishing is the awaited signal that the server answered and the session was stored.
        TestServer.idleUntil(login::isFinishing);

        LKSPUtil sp = LKSPUtil.getInstance();
        assertTrue(sp.getBoolean("IS_LOGIN"));
        assertFalse(sp.getString("USER_TOKEN").isEmpty());
        // These values belong to the seeded account behind 13800000002.
        assertEquals("2", sp.getString("USER_ID"));
        assertEquals("小李", sp.getString("USER_NAME"));
        assertEquals("0", sp.getString("USER_ROLE"));
        assertEquals("approved", sp.getString("AUTHENTIC_STATE"));
        assertEquals("3班", sp.getString("USER_CLASS"));
        assertEquals(ELMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A new screen reads back the stored phone and password during setup.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("student1", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void aMissingOrWrongPasswordIsToldAndTheScreenStays() {
        LoginActivity login = logIn("13800000002", "wrong-password");
        TestServer.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LKSPUtil.getInstance().getBoolean("IS_LOGIN"));
        // Stays empty because remember-password was never turned on in this test.
        assertEquals("", LKSPUtil.getInstance().getString("LOGIN_PWD")); // remember-password is off
    }
}
