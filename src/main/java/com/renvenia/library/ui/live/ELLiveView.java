/*
 * A SurfaceView that registers itself for its own surface callbacks but does nothing in them. Its
 * use in the shown code is handing out its SurfaceHolder through getmHolder for other code to work
 * with.
 */
package com.renvenia.library.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 直播播放控件
 */

public class ELLiveView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder = this.getHolder();

    public SurfaceHolder getmHolder() {
        return mHolder;
    }

    public ELLiveView(Context context) {
        this(context, null);
    }

    public ELLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the shorter ones pass a null AttributeSet and a defStyleAttr of
     * 0.
     */
    public ELLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
