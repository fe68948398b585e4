/*
 * Maps the screen-on, screen-off and user-present broadcasts to ScreenStateEnum values and passes
 * each one to the current observers. Unlike the phone-call observer, it is a plain instance. It
 * registers one receiver on the application context when its first observer is added and
 * unregisters it when the last one is removed.
 */
package com.renvenia.onlive.module.playview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its observers when the screen goes on or off and when the user unlocks it. It listens to
 * those broadcasts while it has observers.
 */
public class NEScreenStateObserver {

    public enum ScreenStateEnum {
        SCREEN_ON, SCREEN_OFF, USER_PRESENT
    }

    private final Context mContext;
    private final List<Observer<ScreenStateEnum>> mObservers = new ArrayList<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScreenStateEnum state;
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                state = ScreenStateEnum.SCREEN_ON;
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                state = ScreenStateEnum.SCREEN_OFF;
            } else {
                // Any other action becomes USER_PRESENT; the filter lets in only these three
                // actions.
                state = ScreenStateEnum.USER_PRESENT;
            }
            // Iterates over a copy, so an observer may unregister while being notified.
            for (Observer<ScreenStateEnum> observer : new ArrayList<>(mObservers)) {
                observer.onEvent(state);
            }
        }
    };

    public NEScreenStateObserver(Context context) {
        // The application context is kept, so holding it does not keep an activity alive.
        mContext = context.getApplicationContext();
    }

    public void observeScreenStateObserver(Observer<ScreenStateEnum> observer, boolean register) {
        if (register) {
            // Registers on the empty-to-one transition only; a repeated add of the same observer
            // is ignored.
            if (mObservers.isEmpty()) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                mContext.registerReceiver(mReceiver, filter);
            }
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        } else if (mObservers.remove(observer) && mObservers.isEmpty()) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
