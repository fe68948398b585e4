/*
 * Static front for android.util.Log under one tag, except eT, which takes the caller's tag. A
 * static flag, on until setIsDebug(false), gates i and w.
 */
package cc.vv.lklibrary.log;

import android.util.Log;

/**
 * 描述：日志输出。Info and warning lines only in debug mode; errors always.
 */
public class LogOperate {

    private static final String TAG = "LogOperate";

    private static boolean isDebug = true;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String msg) {
        if (isDebug) {
            // String.valueOf means a null message still logs, as the text null.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        // The message is the throwable's toString, which is its class name and message.
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void eT(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
