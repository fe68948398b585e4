/*
 * Reports connectivity from ConnectivityManager's active network. isConnected uses the application
 * context kept by LKBaseApplication, getNetworkType uses the context passed in, and both go
 * through activeNetwork.
 */
package cc.vv.lkbasecomponent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * 描述：网络状态
 */
public class LkNetworkUtil {

    /** 无网络 */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork(LKBaseApplication.getApplication());
        return info != null && info.isConnected();
    }

    /**
     * 1 for wifi, 2 for mobile, 0 for none or another kind.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, or one that is still connecting, counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // An active ethernet network, for example, is connected but is neither wifi nor mobile, so
        // it also returns TYPE_NONE.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_NONE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
