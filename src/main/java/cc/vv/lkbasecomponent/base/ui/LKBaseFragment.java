/*
 * Abstract base fragment that defers initView, initData and initAction until its view is ready and
 * it is visible to the user. setUserVisibleHint and onActivityCreated both check for that moment,
 * and later visible transitions call onVisible instead. The root view is inflated once through
 * NPFInject and reused, detached from any old parent, on each onCreateView. A host LKBaseActivity,
 * captured in onCreate, supplies the loading view and the activity-start and broadcast helpers.
 * Receivers cached here are unregistered in onDestroy, and WeakHandler and BaseCallBack route
 * messages and request events weakly to this fragment's hooks.
 */
package cc.vv.lkbasecomponent.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cc.vv.lkbasecomponent.R;
import cc.vv.lkbasecomponent.base.ui.loading.InterLoading;
import cc.vv.lkbasecomponent.base.ui.loading.LKBaseLoading;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.http.lib.wrap.LKCall;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.log.LogOperate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 描述： Fragment 基类
 * Android Fragment 懒加载
 */
public abstract class LKBaseFragment extends Fragment{

    /**
     * Set only when the host is an LKBaseActivity. When it is null, the delegating helpers and
     * request hooks do nothing.
     */
    public LKBaseActivity mActivity;
    /**
     * Inflated once and kept after onDestroyView, so a recreated view hierarchy reuses the same
     * root and its children.
     */
    private View mRootView;
    private WeakHandler mWeakHandler;
    private ArrayList<BroadcastReceiver> mBroadcastReceivers;

    /**
     * 标志位，标志Fragment已经初始化完成。
     */
    boolean isViewPrepare = false;
    /**
     * Stays true until the first-visible initialisation runs. onDestroy resets it, so a reused
     * instance initialises again.
     */
    private boolean isFirstVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() instanceof LKBaseActivity){
            mActivity =  (LKBaseActivity)getActivity();
        }

    }

    /**
     * Returns null before onCreateView has inflated the root.
     */
    public final View lkFindViewById(int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        }
        return null;
    }

    /**
     *当前Fragment是否对用户可见
     *
     *@param  isVisibleToUser 对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isViewPrepare) {
            // 如果setUserVisibleHint()方法在rootView创建之前调用时，那么
            // 就等到fragment的onActivityCreated之后才设置对用户的可见性
            return;
        }
        // Becoming invisible triggers nothing. For example, a true hint arriving before the view
        // exists returns early. onActivityCreated then reads the stored hint and calls
        // onFirstVisible. A later false followed by true calls onVisible.
        if (isVisibleToUser){
            if (isFirstVisible) {
                onFirstVisible();
                isFirstVisible = false;
            } else {
                onVisible();
            }
        }
    }

    /**
     * 在第一次可见时调用
     */
    protected void onFirstVisible() {
        // initView and the other hooks receive the fragment arguments, which may be null, not
        // saved state.
        Bundle bundle = this.getArguments();
        initView(bundle);
        initData(bundle);
        initAction(bundle);
    }

    /**
     * 在每次可见的时候调用
     */
    protected void onVisible() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragment创建完成
        if (!isViewPrepare) {
            // isViewPrepare is set once per view creation. After onDestroyView resets it, a new
            // view with isFirstVisible already false leads to onVisible, not to re-initialisation.
            isViewPrepare = true;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFirstVisible();
                    isFirstVisible = false;
                } else {
                    onVisible();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this makes setUserVisibleHint ignore visibility changes until the next
        // onActivityCreated.
        isViewPrepare = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pierce views are added to the host's loading on every onCreateView call, including when
        // the view is reused; a host that is not an LKBaseActivity has no loading to add them to.
        if (mActivity != null) {
            mActivity.getLoading().addPierceViews(initLoadingPierceViews());
        }
        // The root is inflated only on the first call and reused after that.
        if (mRootView == null) {
            mRootView = NPFInject.getInstance().inject(this, inflater, container);
        }
        // A View can have only one parent, so the root is removed from its previous container
        // before being returned again.
        ViewParent parent = mRootView.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Synchronized lazy creation gives one handler per fragment until onDestroy clears it.
     */
    public final synchronized WeakHandler getHandler() {

        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler(this);
        }
        return mWeakHandler;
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
     * 在这里初始化界面点击事件
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    protected void initAction(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 在这里处理消息事件
     * @param  msg  message
     */
    protected void onHandleMsg(Message msg) {

    }

    public static final class WeakHandler extends Handler {

        private WeakReference<LKBaseFragment> mRef;

        public WeakHandler(LKBaseFragment fragment) {
            super(Looper.getMainLooper());
            mRef = new WeakReference<>(fragment);
        }

        public LKBaseFragment get() {

            if ((mRef == null) || (mRef.get() == null)) {

                return null;
            }
            return mRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LKBaseFragment fragment = get();
            if (fragment != null) {
                fragment.onHandleMsg(msg);
            }
        }
    }

    /**
     * 显示Fragment
     */
    public final void addFragment(@IdRes int container, Fragment fragment,
                               @Nullable String tag) {

        try {

            // This uses the host activity's fragment manager, not a child manager. If
            // getActivity() returns null, the resulting exception is caught and logged.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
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

        // This does nothing unless the host is an LKBaseActivity; the same holds for the two
        // delegating methods below.
        if (mActivity != null) {
            mActivity.lkStartActivity(activity,extras);
        }
    }
    /**
     * 启动一个 Activity 需回调
     */
    public final void lkStartActivityForResult(@NonNull Class<? extends Activity> activity,
                                            int requestCode, @Nullable Bundle extras) {
        if (mActivity != null) {
            mActivity.lkStartActivityForResult(activity,requestCode,extras);
        }
    }
    /**
     * 发送广播
     */
    public final void lkSendBroadcast(String action, Bundle extras) {

        if (mActivity != null) {
            mActivity.lkSendBroadcast(action,extras);
        }
    }

    /**
     * 注册广播
     */
    public final void lkRegisterReceiver(boolean isCacheReceiver, BroadcastReceiver receiver,
                                  String... action) {
        // Without actions, nothing is cached or registered. As in the activity, uncached receivers
        // are not unregistered by onDestroy.
        if(action == null || action.length <= 0){
            LogOperate.e("注册广播失败,action 为空!");
            return;
        }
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
        // Registration goes through getActivity() even when mActivity is null. onDestroy
        // unregisters through the same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Without an LKBaseActivity host, each call returns a new loading that nothing in this class
     * initialises or shares.
     */
    public InterLoading getLoading(){
        if(mActivity == null){
            return  new LKBaseLoading(R.layout.view_base_loading);
        }

        return mActivity.getLoading();
    }

    /**
     * Each call returns a new callback bound weakly to this fragment.
     */
    public <T> BaseCallBack<T>  defCallBack(){
        return new BaseCallBack<>(this);
    }

    protected void onRequestStart(String flag, boolean isShow) {

        // Without a host, start and finish events neither show nor close the loading.
        if(mActivity == null){
            return;
        }
        InterLoading loading = mActivity.getLoading();
        if (loading != null && isShow) {
            loading.showLoading();
        }

    }
    /**
     * 加载完成之后
     */
    protected void onRequestFinish(String flag, int type, boolean isShow) {
        if(mActivity == null){
            return;
        }
        InterLoading loading = mActivity.getLoading();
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

    public final void cancelCall(LKCall call){
        if(call != null){
           call.cancel();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting both flags lets a reused instance run first-visible initialisation again once
        // its view is ready and visible.
        isViewPrepare = false;
        isFirstVisible = true;

        if (mBroadcastReceivers != null && !mBroadcastReceivers.isEmpty()) {
            for (BroadcastReceiver receiver : mBroadcastReceivers) {
                if (receiver != null){
                    // Each cached receiver is unregistered through the current activity. The list
                    // is then nulled so a later cached registration starts fresh.
                    getActivity().unregisterReceiver(receiver);
                }

            }
            mBroadcastReceivers.clear();
            mBroadcastReceivers = null;
        }
        if (mWeakHandler != null) {
            // Drops every pending message and runnable before the handler reference is released.
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
    }


    /**
     * Same forwarding as the activity's BaseCallBack, aimed at this fragment's onRequest* hooks
     * while it is still reachable. Upload and download callbacks do nothing.
     */
    public static class BaseCallBack<T> extends CallBack<T>{

        private WeakReference<LKBaseFragment> mRef;

        public  BaseCallBack(LKBaseFragment aFragment){
            mRef = new WeakReference<>(aFragment);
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
