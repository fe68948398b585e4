/*
 * Singleton over one private SharedPreferences file. The file is fetched anew from the application
 * on each call, so LKBaseApplication.onCreate must already have run.
 */
package cc.vv.lkbasecomponent.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * 描述：SharedPreferences 存储，用 LKBaseApplication 的 context
 */
public class LKSPUtil {

    private static final String SP_NAME = "lk_sp";
    private static final LKSPUtil instance = new LKSPUtil();

    public static LKSPUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return LKBaseApplication.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * "" when the key has no value.
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void clear() {
        // Removes every key in this file, including keys that were not set through this class.
        sp().edit().clear().apply();
    }
}
