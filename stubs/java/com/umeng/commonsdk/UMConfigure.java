// Stand-in for the Umeng common SDK (push service set-up): not the maker's code. The push service
// can't be had here; PushAgent plays it on the device and needs no keys, so init has nothing to do.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
