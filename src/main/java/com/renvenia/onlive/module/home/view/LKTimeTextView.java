/*
 * Text view that runs a repeating tick on a Handler. initTime stores the delay and callback and
 * posts message 1; each handled message calls the callback and posts itself again after
 * mDelayMillis. deleteHandler removes the pending message and nulls the handler. That null makes a
 * tick already running skip its repost, which ends the loop.
 */
package com.renvenia.onlive.module.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LKTimeTextView extends AppCompatTextView {
    private Handler mHandler;
    private long mDelayMillis = 1000;
    private final int DEF_WHAT = 1;
    private WhileInter mWhileInter;

    public LKTimeTextView(Context context) {
        super(context);
        initHandler();
    }

    public LKTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LKTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        if (mHandler == null) {
            // Handler() binds to the looper of the thread that creates it, so initTime must run on
            // a looper thread such as the main one.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (mWhileInter != null)
                        mWhileInter.whileOperate();
                    if (mHandler != null)
                        sendEmptyMessageDelayed(DEF_WHAT, mDelayMillis);
                }
            };
        } else {
            mHandler.removeMessages(DEF_WHAT);
        }
    }

    @NonNull
    public Handler initTime(long delayMillis, @NonNull WhileInter whileInter) {
        mDelayMillis = delayMillis;
        mWhileInter = whileInter;
        if (mHandler == null)
            initHandler();
        // Removing first keeps a repeated initTime from running two tick chains at double rate.
        mHandler.removeMessages(DEF_WHAT);
        mHandler.sendEmptyMessageDelayed(DEF_WHAT, delayMillis);
        return mHandler;
    }

    public void deleteHandler() {
        if (mHandler != null) {
            mHandler.removeMessages(DEF_WHAT);
            mHandler = null;
        }
    }

    public interface WhileInter {
        void whileOperate();
    }
}
