/*
 * Gives app code control over requests and caches by forwarding each call through LoadFactory to
 * the current engine. The instance is created lazily on the first getInstance call and holds no
 * state of its own. The two full cache clears run on a new background thread for each call and
 * report completion through an optional ClearCallback.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin.lib;

import android.view.View;

public class LoadController {
    private static LoadController instance;

    /**
     * 单例方法
     * @return 实例
     */
    public static LoadController getInstance() {
        if (instance == null) {
            synchronized (LoadController.class) {
                if (instance == null) {
                    instance = new LoadController();
                }
            }
        }
        return instance;
    }

    /**
     * 恢复请求
     */
    public void resumeRequests() {
        LoadFactory.getInstance().control().resumeRequests();
    }

    /**
     * 暂停请求
     */
    public void pauseRequests() {
        LoadFactory.getInstance().control().pauseRequests();
    }

    /**
     * 清空指定控件的缓存
     * @param view
     */
    public void clearMemoryCache(View view) {
        LoadFactory.getInstance().control().clearMemoryCache(view);
    }

    /**
     * 清除内存缓存
     */
    public void clearMemory() {
        LoadFactory.getInstance().control().clearMemory();
    }

    /**
     * 清空内存所有缓存
     */
    public void clearAllMemoryCaches(final ClearCallback callback) {
        // A new Thread is started for each call. The callback runs on that thread right after the
        // engine call returns, so any UI work inside it must be posted to the main thread. If the
        // engine call throws, the callback is not invoked.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LoadFactory.getInstance().control().clearAllMemoryCaches();
                if (callback != null) {
                    callback.onClearSuccess();
                }
            }
        }.start();
    }

    /**
     * 清空磁盘缓存
     */
    public void clearDiskCache(final ClearCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LoadFactory.getInstance().control().clearDiskCache();
                if (callback != null) {
                    callback.onClearSuccess();
                }
            }
        }.start();
    }

    /**
     * 清空缓存回调
     */
    public interface ClearCallback {
        void onClearSuccess();
    }
}
