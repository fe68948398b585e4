/*
 * A process-wide singleton that turns the phone-state broadcast into integer events for its
 * observers: 0 for the idle state, 1 for any other state. The receiver is registered on the
 * application context when the first observer arrives and unregistered when the last one leaves,
 * so no broadcast is received while the list is empty.
 */
package com.renvenia.onlive.module.playview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its observers about the phone's calls: 1 when a call rings or is taken, 0 when it ends.
 * It listens to the phone-state broadcast while it has observers.
 */
public class NEPhoneCallStateObserver {

    private static NEPhoneCallStateObserver mInstance;

    private final List<Observer<Integer>> mObservers = new ArrayList<>();
    private Context mContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (state == null) {
                return;
            }
            // Any non-idle state, ringing or off-hook, maps to 1.
            int event = TelephonyManager.EXTRA_STATE_IDLE.equals(state) ? 0 : 1;
            // Iterates over a copy, so an observer may unregister inside onEvent without a
            // ConcurrentModificationException.
            for (Observer<Integer> observer : new ArrayList<>(mObservers)) {
                observer.onEvent(event);
            }
        }
    };

    public static synchronized NEPhoneCallStateObserver getInstance() {
        if (mInstance == null) {
            mInstance = new NEPhoneCallStateObserver();
        }
        return mInstance;
    }

    public void observeLocalPhoneObserver(Observer<Integer> observer, boolean register) {
        if (register) {
            // Registers only when the list goes from empty to one; a duplicate observer is not
            // added a second time.
            if (mObservers.isEmpty()) {
                mContext = LKBaseApplication.getApplication();
                mContext.registerReceiver(mReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            }
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        } else if (mObservers.remove(observer) && mObservers.isEmpty()) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
        }
    }
}
