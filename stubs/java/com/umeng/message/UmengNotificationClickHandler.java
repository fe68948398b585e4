// Stand-in for the Umeng push SDK (see PushAgent): not the maker's code. The app subclasses it to
// route a clicked notification; PushAgent.deliverNotificationClick hands the message to it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
