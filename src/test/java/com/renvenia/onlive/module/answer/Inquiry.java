package com.renvenia.onlive.module.answer;

import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.renvenia.library.ui.view.IMVoiceRecordView;
import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseOut.AskAnswerParseObj;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Test helper for the Q&A tests: what another app on another phone does (ask, answer) and a row of a list. */
public final class Inquiry {

    private Inquiry() {
    }

    /** Posts the form to api/path with the token, as the app does, and returns the answer. */
    public static String post(String path, String token, String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        Request request = new Request.Builder().url("https://app.example/api/" + path + "?token=" + token).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks a question in 汉语 / stage 1 / grade 2 / subject 3 and returns its id. */
    public static String ask(String token, String content) {
        post("inquiry/add", token, "lan_id", "52", "one_cid", "1", "second_cid", "2", "third_cid", "3", "content", content);
        return new Gson().fromJson(post("inquiry/lists", token, "type", "1"), AskAnswerParseObj.class).data.get(0).id;
    }

    /** Chooses this entry of the list dialog on top (ELDialogUtils' 拍照 / 相册 / 取消 and the like). */
    public static void choose(String entry) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Records on the voice dialog on top: holds its button, puts the short AMR file the microphone
     * would write where the app asked for it, and lets go after holdMillis.
     */
    public static void record(long holdMillis) throws Exception {
        IMVoiceRecordView recordView = ShadowDialog.getLatestDialog().findViewById(R.id.rv_audio);
        View button = recordView.findViewById(R.id.tv_voice_record);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 900, 0));
        button.performLongClick();
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(recordView, "mIMVoiceRecord"), "mRecorder");
        File file = new File(Shadows.shadowOf(recorder).getOutputPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Files.readAllBytes(Paths.get("stubs/server/files/inquiries/voice2.amr")));
        Thread.sleep(holdMillis);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, 50, 900, 0));
    }

    /** Pulls the list in this refresh layout up from its last row, as a finger does to load the next page. */
    public static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** The first view of this type under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The device's clock for the app's background threads: their SystemClock.sleep takes real time
     * (Robolectric's paused clock would jump ahead at once, so IMVoiceRecord's once-a-second ticks
     * would reach its 60 s limit at once); on the main thread the clock stays Robolectric's.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The position of the first item whose field id equals id, or -1 (header rows counted). */
    public static int position(ListView list, String id) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            try {
                if (item != null && id.equals(item.getClass().getField("id").get(item))) {
                    return i;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return -1;
    }

    /** The row the list's adapter makes for the item with this id. */
    public static View row(ListView list, String id) {
        return list.getAdapter().getView(position(list, id), null, list);
    }
}
