/*
 * Opens ResetPwdActivity from the login screen's forgot-password click and builds it from the
 * intent that click started. fill sets all four fields together, so each call overwrites the
 * values of the previous one. The first test registers a fresh phone, asks for a code, resets the
 * password to secret2 with the code StandInServer recorded under forget_password, and then proves
 * it by logging in through LoginActivityTest.logIn. The second test checks the local messages
 * first, then a wrong code refused by the server.
 */
package com.renvenia.onlive.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.stubserver.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset the password from the login screen, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    /**
     * Rebuilt before each test, so every test starts with empty fields.
     */
    private ResetPwdActivity reset;

    @Before
    public void openFromLogin() {
        TestServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        reset = Robolectric.buildActivity(ResetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void fill(String phone, String code, String password, String again) {
        ((EditText) reset.findViewById(R.id.et_number)).setText(phone);
        ((EditText) reset.findViewById(R.id.et_author_code)).setText(code);
        ((EditText) reset.findViewById(R.id.et_password_new)).setText(password);
        ((EditText) reset.findViewById(R.id.et_password_confirm)).setText(again);
    }

    @Test
    public void theSentCodeSetsANewPasswordThatLogsIn() {
        String phone = TestServer.freshPhone();
        TestServer.register(phone, "secret1");
        // Only the phone is needed to send the code; the other fields stay empty for now.
        fill(phone, "", "", "");
        reset.findViewById(R.id.tv_code_send).performClick();
        TestServer.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.findViewById(R.id.tv_code_send).isClickable());
        assertTrue(((TextView) reset.findViewById(R.id.tv_code_send)).getText().toString().endsWith(" 秒"));

        // The code is read only after the send finished, because StandInServer records it when the
        // send request arrives.
        fill(phone, StandInServer.smsCode("forget_password", phone), "secret2", "secret2");
        reset.findViewById(R.id.tv_commit).performClick();
        // Finishing marks that the server accepted the code and stored the new password.
        TestServer.idleUntil(reset::isFinishing);
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

        // Logging in with secret2 shows the server now keeps the new password, not secret1.
        LoginActivity login = LoginActivityTest.logIn(phone, "secret2");
        TestServer.idleUntil(login::isFinishing);
        assertEquals(ELMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingOrUnequalPasswordsAndAWrongCodeAreTold() {
        // With every field empty, the phone is checked first, so its toast is the one shown.
        reset.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        fill("13800000002", "123456", "secret2", "secret3");
        // The mismatch is caught locally before any request, so the toast is checked without
        // waiting.
        reset.findViewById(R.id.tv_commit).performClick();
        assertEquals("两次输入的不一样", ShadowToast.getTextOfLatestToast());

        fill("13800000002", "wrong", "secret2", "secret2");
        // A wrong code passes the local checks and is refused only by the server, so the toast is
        // awaited.
        reset.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
    }
}
