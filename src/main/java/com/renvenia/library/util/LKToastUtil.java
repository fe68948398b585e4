package com.renvenia.library.util;

import android.widget.Toast;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * Toasts shown with the application's context, so callers need none.
 */
public class LKToastUtil {

    public static void showToastShort(String msg) {
        Toast.makeText(LKBaseApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String msg) {
        Toast.makeText(LKBaseApplication.getApplication(), msg, Toast.LENGTH_LONG).show();
    }
}
