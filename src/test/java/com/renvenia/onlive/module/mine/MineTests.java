package com.renvenia.onlive.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.google.gson.Gson;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.bean.parseOut.UserParseObj;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.stubserver.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers of the Mine tab's jobs: a fresh logged-in user, the Mine tab, list dialogs, paging, what the server keeps, picked photos. */
public final class MineTests {

    /** One client for the calls a test makes itself, so they share a connection to the stand-in server. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private MineTests() {
    }

    /** Registers a fresh student and logs in as it on the login screen. */
    public static UserInfoObj freshUser() {
        TestServer.start();
        String phone = TestServer.freshPhone();
        UserInfoObj user = TestServer.register(phone, "secret1");
        TestServer.logIn(phone, "secret1");
        return user;
    }

    /** The main screen on its Mine tab, once the profile has loaded. */
    public static ELMainActivity mineTab() {
        ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.v_fth)).setCurrentTab(4);
        TestServer.idleUntil(() -> main.findViewById(R.id.scrollView) != null
                && main.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The activity that intent starts, set up (as the system would after startActivity). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that from started, which must be of this type. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Chooses an item of the list dialog that is showing. */
    public static void choose(String item) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        ListView list = (ListView) view.getParent();
        list.performItemClick(view, list.getPositionForView(view), 0);
    }

    /** The view of a pager's page once it is the one shown (a page's fragment loads when it becomes visible). */
    public static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The list once the server's answer has filled it with count rows. */
    public static ListView listOf(View page, int id, int count) {
        ListView list = page.findViewById(id);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Scrolls the list to its last row and pulls up on the ELRefreshLayout around it, as a finger asking for the next page does. */
    public static void pullUp(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Pulls up for the next page with the network down (the stand-in server stopped), then again with it back, until the list has count rows. */
    public static void nextPageAfterAFailure(ListView list, int count) {
        StandInServer.stop();
        try {
            pullUp(list);
            TestServer.idleUntil(() -> list.getFooterViewsCount() == 0);
        } finally {
            TestServer.start();
        }
        pullUp(list);
        TestServer.idleUntil(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == count);
    }

    /**
     * Pulls down the ELRefreshLayout around the list: its spinner shows and it calls its refresh listener, as at the end of
     * a finger's pull (the spinner's animation, which calls it on a phone, is not drawn here).
     */
    public static void pullDown(ListView list) {
        pullDown((SwipeRefreshLayout) list.getParent());
    }

    /** Pulls down this refresh layout, as {@link #pullDown(ListView)} does. */
    public static void pullDown(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The logged-in user as the server now keeps it (user/getInfo with the stored token). */
    public static UserInfoObj onServer() {
        FormBody form = new FormBody.Builder().build();
        return new Gson().fromJson(fetch(post("user/getInfo?token=" + LKSPUtil.getInstance().getString("USER_TOKEN"), form)),
                UserParseObj.class).data;
    }

    /** Keeps the state of a course for the user with this token, as the course player sends it (course/edit). */
    public static void learn(String token, String courseId, String status) {
        fetch(post("course/edit?token=" + token, new FormBody.Builder().add("id", courseId).add("status", status).build()));
    }

    /** Activates a seed card for the user with this token on the server, as ActivateCardActivity sends it. */
    public static void activateOnServer(String token, String card) {
        fetch(post("user/studentActivation?token=" + token, new FormBody.Builder().add("district", "1").add("school", "11")
                .add("grade", "111").add("student_number", "1").add("card_id", card).build()));
    }

    private static Request post(String path, FormBody form) {
        return new Request.Builder().url("https://app.edu-portal.example/api/" + path).post(form).build();
    }

    /** The body the stand-in server answers, as text. */
    public static String fetch(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the small photo that the camera, gallery or crop screen would leave at this file. */
    public static byte[] photo(File file, String tag) {
        byte[] bytes = ("photo " + tag + " " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes;
    }
}
