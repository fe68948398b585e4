/*
 * Listens for system connectivity changes while the service exists and re-broadcasts each one as
 * an app-level NET_CHANGE_ACTION intent. The intent carries an int under TYPE_KEY: TYPE_WIFI,
 * TYPE_MOBILE or TYPE_NONE. onCreate registers the receiver and onDestroy unregisters it. Binding
 * returns a LocalBinder that hands back this service instance.
 */
package cc.vv.lkbasecomponent.base.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cc.vv.lkbasecomponent.util.LkNetworkUtil;

/**
 * Description: 网络变化广播
 */
public class ConnectChangeService extends Service {

    /**
     * The same binder instance is returned from every onBind call.
     */
    private LocalBinder localBinder = new LocalBinder();
    private ConnectionChangeReceiver connectionChangeReceiver;
    public static String NET_CHANGE_ACTION= "NET_CHANGE_ACTION";
    public static final String TYPE_KEY= "TYPE_KEY";
    /**
     * These are the values sent under TYPE_KEY. None of them is 0, which lets listeners read 0 as
     * "extra missing".
     */
    public static int  TYPE_NONE= -1;
    public static int  TYPE_MOBILE = 1;
    public static int TYPE_WIFI =2;
    public class LocalBinder extends Binder {
        ConnectChangeService getService(){
            return ConnectChangeService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return localBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionChangeReceiver, filter);
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent broadcastIntent = new Intent(NET_CHANGE_ACTION);
            // isSend is set only when the switch sends a broadcast. When there is no connection or
            // the type is unrecognised, the TYPE_NONE branch below runs instead, so each event
            // produces exactly one broadcast.
            boolean isSend = false;
            if(LkNetworkUtil.isConnected()){

                int type = LkNetworkUtil.getNetworkType(context);
                // 1: wifi; 2, 3: mobile
                switch (type) {
                    case LkNetworkUtil.TYPE_WIFI:
                        broadcastIntent.putExtra(TYPE_KEY,TYPE_WIFI);
                        sendBroadcast(broadcastIntent);
                        isSend = true;
                        break;
                    case LkNetworkUtil.TYPE_MOBILE:
                    // The literal 3 is grouped with LkNetworkUtil.TYPE_MOBILE and reported as
                    // TYPE_MOBILE.
                    case 3:
                        broadcastIntent.putExtra(TYPE_KEY,TYPE_MOBILE);
                        sendBroadcast(broadcastIntent);
                        isSend = true;
                        break;
                    default:
                        break;
                }
            }
            if(!isSend){
                broadcastIntent.putExtra(TYPE_KEY,TYPE_NONE);
                sendBroadcast(broadcastIntent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before onCreate has created the receiver.
        if(connectionChangeReceiver != null){
            unregisterReceiver(connectionChangeReceiver);
        }

    }
}
