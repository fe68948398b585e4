package com.renvenia.onlive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseOut.ImageParseObj;
import com.renvenia.onlive.bean.parseOut.LoginParseObj;
import com.renvenia.onlive.bean.parseOut.RegisterParseObj;
import com.renvenia.onlive.bean.parseOut.UserParseObj;
import com.renvenia.stubserver.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account calls and uploads through the app's LKHttp against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private static final String API = "http://app.edu-platform.example/api/";
    private static final AtomicLong phones = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);

    /** Collects one call's answer; await() waits for it on the main looper. */
    private static class Answer<T> extends CallBack<T> {
        T result;
        String failure;
        boolean finished;

        @Override
        public void onSuccess(String flag, T result) {
            this.result = result;
        }

        @Override
        public void onFailure(String flag, boolean isShow, String msg) {
            failure = msg;
        }

        @Override
        public void onFinish(String flag, int responseCode, boolean isShow) {
            finished = true;
        }

        T await() {
            TestServer.idleUntil(() -> finished);
            assertNull(failure);
            return result;
        }
    }

    private static <T> T post(String url, Map<String, ?> params, Class<T> cls) {
        Answer<T> answer = new Answer<>();
        LKHttp.post(url, params, cls, answer, false);
        return answer.await();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Registers a fresh number as a student (user_type 0) with this password; returns the answer. */
    private static RegisterParseObj register(String phone, String password) {
        assertEquals(200, post(API + "common/sendSms", map("sms_type", "register", "cell_number", phone), ELParseBaseObj.class).code);
        return post(API + "user/register", map("cell_number", phone, "sms_code", StandInServer.smsCode("register", phone),
                "password", password, "user_type", 0), RegisterParseObj.class);
    }

    @Before
    public void startServer() {
        TestServer.start();
    }

    @Test
    public void registerThenLoginFillsTheUserBean() {
        String phone = String.valueOf(phones.incrementAndGet());
        RegisterParseObj registered = register(phone, "secret1");
        assertEquals(200, registered.code);
        assertEquals(phone, registered.data.verifiedMobile);
        assertEquals("0", registered.data.roles);

        LoginParseObj login = post(API + "user/login", map("mobile", phone, "password", "secret1"), LoginParseObj.class);
        assertEquals(200, login.code);
        assertEquals(registered.data.user_id, login.data.user_id);
        assertFalse(login.data.token.isEmpty());
        assertNotEquals(registered.data.token, login.data.token);
    }

    @Test
    public void wrongPasswordOrCodeIsAnsweredWithAMessage() {
        String phone = String.valueOf(phones.incrementAndGet());
        register(phone, "secret1");
        LoginParseObj login = post(API + "user/login", map("mobile", phone, "password", "secret2"), LoginParseObj.class);
        assertEquals(400, login.code);
        assertEquals("密码错误", login.msg);
        assertNull(login.data);

        post(API + "common/sendSms", map("sms_type", "forget_password", "cell_number", phone), ELParseBaseObj.class);
        String wrongCode = StandInServer.smsCode("forget_password", phone).equals("000000") ? "111111" : "000000";
        ELParseBaseObj reset = post(API + "user/forgotPassword", map("cell_number", phone, "sms_code", wrongCode,
                "password", "secret2", "repeat_password", "secret2"), ELParseBaseObj.class);
        assertEquals(400, reset.code);
        assertEquals("验证码错误", reset.msg);
    }

    @Test
    public void tokenGuardedCallsKnowTheUserByTokenAndAnswer100ToAnUnknownOne() {
        String token = register(String.valueOf(phones.incrementAndGet()), "secret1").data.token;
        assertEquals(200, post("http://server.example/api/user/editUserInfo?token=" + token,
                map("username", "小明"), ELParseBaseObj.class).code);
        UserParseObj me = post("http://server.example/api/user/getInfo?token=" + token, null, UserParseObj.class);
        assertEquals("小明", me.data.username);
        assertEquals(token, me.data.token);

        UserParseObj unknown = post("http://server.example/api/user/getInfo?token=" + token + "x", null, UserParseObj.class);
        assertEquals(100, unknown.code);
        assertNull(unknown.data);
    }

    @Test
    public void anUploadIsServedBackAtItsPath() throws Exception {
        File file = File.createTempFile("head", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, '\r', '\n', '-', '-', 0, 42};
        Files.write(file.toPath(), bytes);
        Answer<ImageParseObj> answer = new Answer<>();
        LKHttp.upLoad("http://app.school.example/api/common/uploadImg", map("img", file), ImageParseObj.class, answer, true);
        ImageParseObj uploaded = answer.await();
        assertEquals(200, uploaded.code);

        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url("http://app.school.example" + uploaded.data.path).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(bytes, response.body().bytes());
        }
    }
}
