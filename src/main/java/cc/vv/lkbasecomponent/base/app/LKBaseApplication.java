/*
 * Base Application that keeps the running instance in a static field for the base layer's
 * utilities. It records each activity in LKActivityManager when the activity is created and
 * removes it when it is destroyed. It then tries to start ConnectChangeService and notes in
 * isConnectionRegister whether that worked. LKSPUtil, LKStringUtil and LkNetworkUtil read
 * getApplication, so they work only after onCreate has run.
 */
package cc.vv.lkbasecomponent.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cc.vv.lkbasecomponent.base.service.ConnectChangeService;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lklibrary.log.LogOperate;

/**
 * 描述：Application 基类。Keeps the running application for the base layer's utils, tracks every
 * activity in LKActivityManager and starts the network-change service.
 */
public class LKBaseApplication extends Application {

    /**
     * Null until onCreate sets it, right after super.onCreate, so the later steps and the
     * utilities can already use it.
     */
    private static Application mApplication;

    /**
     * True once ConnectChangeService was started, so activities may listen for its broadcasts.
     */
    public static boolean isConnectionRegister = false;

    public static Application getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LKActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LKActivityManager.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        try {
            // startService returns null when the service can't be found and throws a
            // RuntimeException, such as IllegalStateException or SecurityException, when starting
            // it isn't allowed. In either case the flag stays false.
            isConnectionRegister = startService(new Intent(this, ConnectChangeService.class)) != null;
        } catch (RuntimeException e) {
            LogOperate.e("网络监听服务启动失败", e);
        }
    }
}
