/*
 * Opens RegisterActivity the way the login screen does: it clicks register there and builds the
 * activity from the intent that click started. This keeps the login screen around so it can be
 * checked as finished after registration. type fills a field by its id. The tests cover a teacher
 * registering with the SMS code StandInServer recorded for the phone, the extras the agreement
 * link carries, and the local validation messages, plus the server's refusal of a number already
 * registered.
 */
package com.renvenia.onlive.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.stubserver.StandInServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Kept so the registration test can check that the login screen also finishes.
     */
    private LoginActivity login;
    private RegisterActivity register;

    @Before
    public void openFromLogin() {
        TestServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // Building from the started intent hands the register screen the same extras the login
        // screen sent.
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void aTeacherRegistersWithTheSentCodeAndReachesTheMainScreen() {
        // A fresh phone is still unregistered, so sending the code succeeds.
        String phone = TestServer.freshPhone();
        type(R.id.et_number, phone);
        TextView send = register.findViewById(R.id.tv_send_code);
        send.performClick();
        TestServer.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the button shows seconds and cannot be clicked.
        assertTrue(send.getText().toString().endsWith(" 秒"));
        assertFalse(send.isClickable());
        // Advancing 61 seconds runs the countdown out, so the button returns to its resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", send.getText().toString());

        register.findViewById(R.id.rl_layout).performClick();
        // The role is picked in a popup window, which is read as the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_teacher).performClick();
        assertEquals("老师", ((TextView) register.findViewById(R.id.tv_role)).getText().toString());
        // Uses the code StandInServer recorded for this phone under the register purpose, so it
        // must come after the send above.
        type(R.id.et_author_code, StandInServer.smsCode("register", phone));
        type(R.id.et_password, "secret1");
        register.findViewById(R.id.tv_register).performClick();
        TestServer.idleUntil(register::isFinishing);

        // A successful registration closes the login screen that opened this one, as well as this
        // screen.
        assertTrue(login.isFinishing());
        assertEquals(ELMainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        LKSPUtil sp = LKSPUtil.getInstance();
        assertTrue(sp.getBoolean("IS_LOGIN"));
        assertEquals(phone, sp.getString("PHONE_NUMBER"));
        // Role 1 follows from picking the teacher entry in the popup.
        assertEquals("1", sp.getString("USER_ROLE"));
        assertFalse(sp.getString("USER_TOKEN").isEmpty());
    }

    @Test
    public void theAgreementOpensWithItsTitleAndAddress() {
        register.findViewById(R.id.tv_remind).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("服务协议", agreement.getStringExtra("TITLE_NAME"));
        assertEquals("https://www.baidu.com", agreement.getStringExtra("INTENT_URL"));
    }

    @Test
    public void missingFieldsAShortPasswordAndAKnownNumberAreTold() {
        register.findViewById(R.id.tv_send_code).performClick();
        // With the number empty, the send is refused locally, so the toast is there without
        // idling.
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_number, "13800000002");
        type(R.id.et_author_code, "123456");
        // Five characters is below the six-character minimum, and the check fires before any
        // request.
        type(R.id.et_password, "12345");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());

        // 13800000002 is already registered, so the server refuses to send a code; the button
        // stays clickable because no countdown started.
        register.findViewById(R.id.tv_send_code).performClick();
        TestServer.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.findViewById(R.id.tv_send_code).isClickable());
        assertFalse(register.isFinishing());
    }
}
