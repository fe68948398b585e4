/*
 * Forwards an Android CountDownTimer's tick and finish callbacks to the CountDownInter given at
 * construction; with a null CountDownInter the timer still runs but reports nothing. Callers start
 * it with the inherited start() and can stop it with cancel().
 */
package com.renvenia.library.util;

import android.os.CountDownTimer;

public class CountDownUtil extends CountDownTimer {
    private CountDownInter        mCountDownInter;

    public CountDownUtil(long millisInFuture, long countDownInterval,CountDownInter countDownInter) {
        super(millisInFuture, countDownInterval);
        this.mCountDownInter = countDownInter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mCountDownInter!=null){
            mCountDownInter.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if(mCountDownInter!=null){
            mCountDownInter.onFinish();
        }
    }

    public  interface CountDownInter{
        public void onTick(long millisUntilFinished);
        public void onFinish();
    }

}
