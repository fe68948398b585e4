package com.renvenia.onlive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.bean.parseOut.RegisterParseObj;
import com.renvenia.onlive.module.main.activity.LoginActivity;
import com.renvenia.stubserver.StandInServer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;

/** Test helper: the stand-in API server, started once per test JVM, logging in, a wait for its answers, and a text finder. */
public final class TestServer {

    private static final AtomicLong phones = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);

    private TestServer() {
    }

    /** A phone number that no user has yet. */
    public static String freshPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    /** Registers a fresh student with this password, as the register screen does; returns the user with its token. */
    public static UserInfoObj register(String phone, String password) {
        post("common/sendSms", new FormBody.Builder().add("sms_type", "register").add("cell_number", phone));
        String answer = post("user/register", new FormBody.Builder().add("cell_number", phone)
                .add("sms_code", StandInServer.smsCode("register", phone)).add("password", password).add("user_type", "0"));
        return new Gson().fromJson(answer, RegisterParseObj.class).data;
    }

    private static String post(String path, FormBody.Builder form) {
        Request request = new Request.Builder().url("https://app.edu-platform.example/api/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in on the real login screen (as a user does) and waits until it has stored the user and moved on. */
    public static void logIn(String phone, String password) {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        idleUntil(login::isFinishing);
    }

    public static void start() {
        StandInServer.start();
    }

    /** The TextView under view that shows text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper (where HTTP callbacks arrive) until done holds, for at most 30 s (the machine may be busy). */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("no answer from the stand-in server in 30 s");
    }
}
