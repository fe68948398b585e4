/*
 * Holds at most one NELivePlayer behind a SurfaceView. The setters store the path, media type,
 * buffer and decoder options and the listeners. start() creates, configures and prepares a player,
 * which starts itself and shows the controller once it is prepared. mPlayer is null whenever
 * nothing is open; pause of a live stream, completion, error, a new path and destroy all free it
 * through release(), so the next start() opens the path from scratch. The surface callbacks keep
 * the player's display in step with the holder, which may appear before or after the player.
 */
package com.renvenia.onlive.module.playview.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * Plays one video path through NELivePlayer on its surface. The buffering indicator shows until
 * playback is prepared; a touch shows or hides the media controller. A live stream
 * ("livestream") is closed while paused and opened again to resume; other media are paused. After
 * the end or an error, start() plays the path again from its beginning.
 */
public class NEVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null when nothing is open; isPlaying() and the controller's label treat null as not playing.
     */
    private NELivePlayer mPlayer;
    /**
     * Non-null while the surface exists. openVideo attaches it if the surface came first;
     * surfaceCreated attaches it if the player came first.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Compared with the literal livestream in isLive().
     */
    private String mMediaType;
    private String mVideoPath;
    /**
     * Read only in openVideo, as is mHardwareDecoder, so changes apply to the next opened video
     * and not the current one.
     */
    private int mBufferStrategy;
    private boolean mHardwareDecoder;
    /**
     * Read only by stopPlayWithBackground; a call pauses playback regardless of it.
     */
    private boolean mEnableBackgroundPlay;
    /**
     * These two flags are set only when that path actually paused a playing video, so the matching
     * restore never starts a video the user had paused.
     */
    private boolean mStoppedInBackground;
    private boolean mStoppedByCall;
    private NEMediaController mMediaController;
    private View mBufferingIndicator;
    private NELivePlayer.OnErrorListener mOnErrorListener;
    private NELivePlayer.OnCompletionListener mOnCompletionListener;

    public NEVideoView(Context context) {
        this(context, null);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    /**
     * A new path leaves the video being played; start() opens it.
     */
    public void setVideoPath(String path) {
        // TextUtils.equals counts two nulls as equal. The same path keeps the current player, so a
        // repeated call does not interrupt playback.
        if (!TextUtils.equals(path, mVideoPath)) {
            release();
        }
        mVideoPath = path;
    }

    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        mHardwareDecoder = hardwareDecoder;
    }

    public void setEnableBackgroundPlay(boolean enableBackgroundPlay) {
        mEnableBackgroundPlay = enableBackgroundPlay;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        mBufferingIndicator = bufferingIndicator;
    }

    public void setMediaController(NEMediaController controller) {
        // The controller must be non-null. Anchoring adds it to this view's parent, so this view
        // must already have a parent for the bar to appear.
        mMediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    /**
     * Starts the set path, or goes on after a pause.
     */
    public void start() {
        // A null player means never opened, a paused live stream, or after completion or error;
        // each of these reopens the path from the beginning.
        if (mPlayer == null) {
            openVideo();
        } else {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer == null) {
            return;
        }
        // A live stream is released instead of paused; start() then opens the path again.
        if (isLive()) {
            release();
        } else {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Leaves the current video and plays url instead.
     */
    public void switchContentUrl(String url) {
        // Unlike setVideoPath, this opens at once; openVideo releases the old player first, and an
        // empty url only releases it.
        mVideoPath = url;
        openVideo();
    }

    public void stopPlayWithBackground() {
        // The isPlaying() guard keeps a video the user already paused from being marked and later
        // restarted; stopPlayWithCall uses the same guard.
        if (!mEnableBackgroundPlay && isPlaying()) {
            pause();
            mStoppedInBackground = true;
        }
    }

    public void restorePlayWithForeground() {
        if (mStoppedInBackground) {
            mStoppedInBackground = false;
            start();
        }
    }

    public void stopPlayWithCall() {
        if (isPlaying()) {
            pause();
            mStoppedByCall = true;
        }
    }

    public void restorePlayWithCall() {
        if (mStoppedByCall) {
            mStoppedByCall = false;
            start();
        }
    }

    public void destroy() {
        release();
    }

    private boolean isLive() {
        return TextUtils.equals(mMediaType, "livestream");
    }

    private void openVideo() {
        // Releasing first means a second call never leaves two players open. An empty or null path
        // then leaves nothing open.
        release();
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        // The indicator stays up until prepared, completion or error hides it.
        setIndicator(View.VISIBLE);
        mPlayer = NELivePlayer.create();
        mPlayer.setBufferStrategy(mBufferStrategy);
        mPlayer.setHardwareDecoder(mHardwareDecoder);
        mPlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer player) {
                setIndicator(View.GONE);
                // The player starts itself here, so start() on a fresh open needs no second call.
                player.start();
                if (mMediaController != null) {
                    mMediaController.show();
                }
            }
        });
        mPlayer.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer player) {
                // Releasing makes mPlayer null, so the refreshed label reads play and the next
                // start() reopens from the beginning.
                release();
                setIndicator(View.GONE);
                if (mMediaController != null) {
                    mMediaController.updatePausePlay();
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(player);
                }
            }
        });
        mPlayer.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer player, int what, int extra) {
                release();
                setIndicator(View.GONE);
                // Returns true only if an outside listener is set and reports the error as
                // handled.
                return mOnErrorListener != null && mOnErrorListener.onError(player, what, extra);
            }
        });
        mPlayer.setDataSource(mVideoPath);
        // Without a surface yet, the player is prepared without a display; surfaceCreated attaches
        // one later.
        if (mSurfaceHolder != null) {
            mPlayer.setDisplay(mSurfaceHolder);
        }
        // Preparation is asynchronous: the listeners above fire after this method returns.
        mPlayer.prepareAsync();
    }

    private void release() {
        // Repeated calls do nothing after the first, since mPlayer is null by then.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setIndicator(int visibility) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(visibility);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event toggles, so one tap toggles once. Returning true for every event
        // keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display before the surface goes; the player itself is not released.
        mSurfaceHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
