/*
 * Abstract base activity that runs a fixed startup order. It runs NPFInject, optionally registers
 * a network-change receiver, initialises the loading view, then calls initView, initData and
 * initAction with the launch extras, and finally applies the loading pierce settings. Receivers
 * registered with caching are tracked and unregistered in onDestroy, which also drops the
 * handler's pending messages. WeakHandler and BaseCallBack hold the activity only weakly. They
 * route queued messages and request events to onHandleMsg and the onRequest* hooks while the
 * activity can still be reached. The loading view is created lazily and is also what
 * LKBaseFragment uses when hosted here.
 */
package cc.vv.lkbasecomponent.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import cc.vv.lkbasecomponent.R;
import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.base.service.ConnectChangeService;
import cc.vv.lkbasecomponent.base.ui.loading.InterLoading;
import cc.vv.lkbasecomponent.base.ui.loading.LKBaseLoading;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.http.lib.wrap.LKCall;
import cc.vv.lkbasecomponent.util.LKSystemUtil;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.log.LogOperate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 描述： Activity 基类
 */
public abstract class LKBaseActivity extends AppCompatActivity{

    /**
     * These are the network types passed to onNetChanged, taken from ConnectChangeService's
     * TYPE_KEY values.
     */
    public static final int NET_TYPE_NONE = ConnectChangeService.TYPE_NONE;
    public static final int NET_TYPE_WIFI = ConnectChangeService.TYPE_WIFI;
    public static final int NET_TYPE_MOBILE = ConnectChangeService.TYPE_MOBILE;


    /**
     * Created lazily by getHandler and cleared in onDestroy.
     */
    private WeakHandler mWeakHandler;

    /**
     * Created lazily by getLoading and shared with any LKBaseFragment hosted here.
     */
    private InterLoading mLoadingView;

    /**
     * Holds only receivers registered with isCacheReceiver true; these are the ones onDestroy
     * unregisters.
     */
    private ArrayList<BroadcastReceiver> mBroadcastReceivers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before init and the init* hooks.
        NPFInject.getInstance().inject(this);
        init();
        Intent intent = getIntent();
        Bundle bundle = null ;
        // The hooks receive the launch intent's extras, or null when there are none.
        if(intent  != null){
            bundle = intent.getExtras();
        }
        initView(bundle);
        initData(bundle);
        initAction(bundle);
        // This runs after the init hooks, so views built in initView can be returned from
        // initLoadingPierceViews.
        getLoading().addPierceViews(initLoadingPierceViews());
        getLoading().setCanPierce(initCanPierce());
    }

    private void init() {
        // Registration needs both the subclass opt-in and LKBaseApplication.isConnectionRegister.
        // The receiver is cached, so onDestroy unregisters it.
        if(isWatchConnectionChange() && LKBaseApplication.isConnectionRegister){
            lkRegisterReceiver(true, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (LKSystemUtil.isAppOnForeground()) {
                        // A default of 0 marks a missing extra, since ConnectChangeService never
                        // sends 0. For example, a Wi-Fi change carries 2, which calls
                        // onNetChanged(2), equal to NET_TYPE_WIFI.
                        int type = intent.getIntExtra(ConnectChangeService.TYPE_KEY,0);
                        if (type != 0) {
                            onNetChanged(type);
                        }
                    }
                }
            }, ConnectChangeService.NET_CHANGE_ACTION);
        }
        // The loading view is bound to this activity before initView runs.
        getLoading().initLoadingView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every cached receiver is unregistered. The list is then nulled, so a later cached
        // registration starts a new list.
        if (mBroadcastReceivers != null && !mBroadcastReceivers.isEmpty()) {
            for (BroadcastReceiver receiver : mBroadcastReceivers) {
                if (receiver != null){
                    unregisterReceiver(receiver);
                }
            }
            mBroadcastReceivers.clear();
            mBroadcastReceivers = null;
        }
        if (mWeakHandler != null) {
            // Passing null removes all pending messages and runnables for this handler. Nulling
            // the field makes getHandler build a fresh handler if called again.
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches request portrait, so whichever orientation arrives, the activity is put
        // back in portrait. Any exception is only logged.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogOperate.i("当前为横屏");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                LogOperate.i("当前为竖屏");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
              LogOperate.e(e.getMessage());
        }
    }

    /**
     * 在这里初始化界面
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);
    /**
     * 在这里初始化数据
     */
    protected void initData(@Nullable Bundle savedInstanceState) {

    }
    /**
     * 在这里相关数据、事件的监听
     */
    protected void initAction(@Nullable Bundle savedInstanceState) {

    }
    /**
     * 在这里处理同步消息事件
     * @param  msg  message
     */
    protected void onHandleMsg(Message msg) {

    }

    /**
     * 设置loading可穿透的view
     */
    protected View[] initLoadingPierceViews(){
        return null;
    }

    /**
     * 设置loading state可穿透
     */
    protected boolean initCanPierce(){
        return false;
    }

    /**
     * 是否需要监听网络变化
     */
    protected boolean isWatchConnectionChange(){
        // The default of false means no network receiver is registered and onNetChanged is never
        // called.
        return false;
    }

    /**
     * 网络变化通知
     * @param type 网络类型
     */
    protected void onNetChanged(int type){}

    /**
     * This is synchronized lazy creation, so one handler exists per activity until onDestroy
     * clears it.
     */
    public final synchronized WeakHandler getHandler(){

        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler(this);
        }
        return mWeakHandler;
    }

    /**
     * The handler is bound to the main looper and holds the activity weakly. Messages that arrive
     * after the activity is gone are dropped instead of dispatched.
     */
    public static final class WeakHandler extends Handler{

        private WeakReference<LKBaseActivity> mRef;

        public WeakHandler(LKBaseActivity activity) {
            // The main looper is used whichever thread first calls getHandler, so onHandleMsg
            // always runs on the UI thread.
            super(Looper.getMainLooper());
            mRef = new WeakReference<>(activity);
        }

        public LKBaseActivity get() {
            if ((mRef == null) || (mRef.get() == null)) {
                return null;
            }
            return mRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LKBaseActivity activity = get();
            if (activity != null) {
                activity.onHandleMsg(msg);
            }
        }
    }
    /**
     * 显示Fragment
     */
    public final void addFragment(@IdRes int container, Fragment fragment,
                               @Nullable String tag) {

        // The transaction executes synchronously and is allowed after state is saved. Any
        // exception is logged, not thrown.
        try {
            FragmentTransaction fragmentTransaction =  getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(container,fragment, tag);
            fragmentTransaction.commitNowAllowingStateLoss();

        } catch (Exception e) {
            LogOperate.e(e.getMessage());
        }
    }

    /**
     * 启动一个 Activity
     */
    public final void lkStartActivity(@NonNull Class<? extends Activity> activity, @Nullable Bundle extras) {
        // A null class is logged and nothing is started.
        if(activity == null){
            LogOperate.e("跳转界面失败,跳转Activity.class 为空!");
            return;
        }
        Intent intent = new Intent(this, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    /**
     * 启动一个 Activity 需回调
     */
    public final void lkStartActivityForResult(@NonNull Class<? extends Activity> activity,
                                            int requestCode, @Nullable Bundle extras) {
        if(activity == null){
            LogOperate.e("跳转界面失败,跳转Activity.class 为空!");
            return;
        }
        Intent intent = new Intent(this, activity);

        if (extras != null)
            intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }
    /**
     * 发送广播
     */
    public final void lkSendBroadcast(String action, Bundle extras) {
        // A null or empty action is logged and nothing is sent.
        if(TextUtils.isEmpty(action)){
            LogOperate.e("发送广播失败,action 为空!");
            return;
        }
        Intent intent = new Intent(action);
        if (extras != null)
            intent.putExtras(extras);
        sendBroadcast(intent);
    }

    /**
     * 注册广播
     */
    public final void lkRegisterReceiver(boolean isCacheReceiver,BroadcastReceiver receiver,
                                  String... action) {
        // With no actions given, the call logs and returns before caching or registering.
        if(action == null || action.length <= 0){
            LogOperate.e("注册广播失败,action 为空!");
            return;
        }
        // The receiver is registered whether or not it is cached, but only cached receivers are
        // unregistered in onDestroy. Callers passing false must unregister it themselves. Null
        // receivers and duplicates are never added to the cache.
        if(isCacheReceiver){
            if(mBroadcastReceivers == null){
                mBroadcastReceivers = new ArrayList<>(3);
            }
            if(receiver != null && ! mBroadcastReceivers.contains(receiver)){
                mBroadcastReceivers.add(receiver);
            }
        }
        IntentFilter filter = new IntentFilter();
        for (String str : action) {
            filter.addAction(str);
        }

        registerReceiver(receiver, filter);
    }

    /**
     * Lazily creates the loading from view_base_loading. The same instance is returned on every
     * later call.
     */
    public InterLoading getLoading(){
        if(mLoadingView == null){
            mLoadingView = new LKBaseLoading(R.layout.view_base_loading);
        }
        return mLoadingView;
    }

    /**
     * The flag is ignored here; loading is shown only when isShow is true. onRequestFinish closes
     * it under the same condition.
     */
    protected void onRequestStart(String flag, boolean isShow) {
        InterLoading loading = getLoading();
        if (loading != null && isShow) {
            loading.showLoading();
        }
    }
    /**
     * 加载完成之后
     */
    protected void onRequestFinish(String flag, int type, boolean isShow) {
        InterLoading loading = getLoading();
        if (loading != null && isShow) {
            loading.closeLoading();
        }
    }

    protected void onRequestSuccess(String flag, Object result) {
    }

    protected void onRequestFailure(String flag, boolean isShow, String message) {
    }

    protected void onRequestCancel(String flag, boolean isShow) {
    }


    /**
     * Each call returns a new callback bound weakly to this activity.
     */
    public <T> BaseCallBack<T> getDefCallBack(){
        return new BaseCallBack<>(this);
    }


    /**
     * A null call is ignored.
     */
    public final void cancelCall(LKCall call){
        if(call != null){
            call.cancel();
        }
    }

    /**
     * Forwards start, success, failure, cancel and finish to this activity's onRequest* hooks
     * while the activity is still reachable. Upload and download callbacks do nothing.
     */
    public static class BaseCallBack<T> extends CallBack<T>{

        private WeakReference<LKBaseActivity> mRef;

        public  BaseCallBack(LKBaseActivity activity){
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(String flag, T result) {
            if(mRef.get() != null){
                mRef.get().onRequestSuccess(flag,result);
            }
        }
        @Override
        public void onStart(String flag,boolean isShow) {
            if(mRef.get() != null){
                mRef.get().onRequestStart(flag,isShow);
            }
        }
        @Override
        public void onFailure(String flag, boolean isShow, String errorCode) {
            if(mRef.get() != null){
                mRef.get().onRequestFailure(flag,isShow, errorCode);
            }
        }
        @Override
        public void onUpLoadProgress(String flag,int progress) {

        }
        @Override
        public void onDownLoadSuccess(String flag, String path) {

        }

        @Override
        public void onDownLoadProgress(String flag, String path, int progress) {

        }

        @Override
        public void onDownLoadFailure(String flag, String errorMsg) {

        }
        @Override
        public void onCancel(String flag, boolean isShow) {
            if(mRef.get() != null){
                mRef.get().onRequestCancel(flag,isShow);
            }
        }
        @Override
        public void onFinish(String flag,int responseCode, boolean isShow) {
            if(mRef.get() != null){
                mRef.get().onRequestFinish(flag,responseCode,isShow);
            }
        }
    }
}
