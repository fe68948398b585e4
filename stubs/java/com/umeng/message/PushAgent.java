// Stand-in for the Umeng push SDK: not the maker's code. The push service can't be had here, so
// this plays its part on the device: register answers with this install's device token (made once
// and kept in the app's preferences), the TagManager accepts tags, and the click handler that
// the app sets is kept; deliverNotificationClick(msg) is what the push service does when the user
// taps a notification: it hands the message to that handler on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TagManager mTagManager = new TagManager();
    private UmengNotificationClickHandler mClickHandler;

    private PushAgent(Context context) {
        mContext = context;
    }

    /** One agent for the running application. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    /** The user tapped the notification that carried msg. */
    public void deliverNotificationClick(final UMessage msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClickHandler != null) {
                    mClickHandler.dealWithCustomAction(mContext, msg);
                }
            }
        });
    }
}
