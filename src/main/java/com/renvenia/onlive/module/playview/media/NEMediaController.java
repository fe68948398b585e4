/*
 * Drives an NEVideoView through two labels. The play/pause click toggles the player and then calls
 * show(); the full-screen click calls one PlayerModelInter method, picked by the mode fixed in the
 * constructor. The bar starts gone. Each show() makes it visible, refreshes the label, tells the
 * shown listener and restarts the one pending hide, which hide() and destroy() cancel.
 * setMediaPlayer and setAnchorView (NEVideoView.setMediaController calls both) must run before
 * play/pause has a player to act on.
 */
package com.renvenia.onlive.module.playview.media;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.onlive.R;

/**
 * Control bar of an NEVideoView: play/pause and the full-screen switch. NEVideoView lays it over
 * its bottom edge and shows it when playback is prepared and on a touch; it hides itself after a
 * few seconds.
 */
public class NEMediaController extends FrameLayout {

    /**
     * The full-screen switch: landscape() asks for full screen, portraitScreen() to leave it.
     */
    public interface PlayerModelInter {
        void portraitScreen();

        void landscape();
    }

    /**
     * Notified on every show(), so also after each play/pause click and each prepared playback.
     */
    public interface OnShownListener {
        void onShown();
    }

    /**
     * Milliseconds the bar stays up after the latest show(); each show() restarts the count.
     */
    private static final int SHOW_TIME = 3000;

    /**
     * Fixed at construction and cannot change: it picks both the full-screen label and which
     * PlayerModelInter method a click calls.
     */
    private final boolean mFullScreen;
    private final PlayerModelInter mPlayerModel;
    /**
     * Null until setMediaPlayer; while null, the play/pause click only shows the bar and the label
     * reads play.
     */
    private NEVideoView mPlayer;
    private OnShownListener mOnShownListener;
    private final TextView mPlayPause;

    /**
     * One shared instance, so that removeCallbacks can find and cancel the hide that show()
     * posted.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NEMediaController(Context context, boolean isFullScreen, PlayerModelInter playerModel) {
        super(context);
        mFullScreen = isFullScreen;
        mPlayerModel = playerModel;
        LayoutInflater.from(context).inflate(R.layout.nemedia_controller, this);
        mPlayPause = findViewById(R.id.mediacontroller_play_pause);
        TextView fullScreen = findViewById(R.id.mediacontroller_fullscreen);
        fullScreen.setText(isFullScreen ? "退出全屏" : "全屏");
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() after the toggle refreshes the label to the new state and keeps the bar
                // up for another three seconds; for a live stream, pause releases the player, so
                // the label then reads play.
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                }
                show();
            }
        });
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a non-null playerModel from the constructor.
                if (mFullScreen) {
                    mPlayerModel.portraitScreen();
                } else {
                    mPlayerModel.landscape();
                }
            }
        });
        // Starts hidden, so isShowing() is false until the first show().
        setVisibility(GONE);
    }

    void setMediaPlayer(NEVideoView player) {
        mPlayer = player;
    }

    /**
     * Puts the bar over the bottom edge of the anchor, in the anchor's parent.
     */
    void setAnchorView(View anchor) {
        ViewGroup parent = (ViewGroup) anchor.getParent();
        // Adds nothing when the anchor has no parent yet, or when the bar already sits in that
        // parent, so a repeated call does not add it twice.
        if (parent == null || getParent() == parent) {
            return;
        }
        ViewGroup.LayoutParams params;
        // Under a RelativeLayout the bottom placement needs ALIGN_PARENT_BOTTOM; any other parent
        // gets FrameLayout params with bottom gravity. Both are full width and as tall as the
        // bar's content.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params = rl;
        } else {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        parent.addView(this, params);
    }

    public void setOnShownListener(OnShownListener listener) {
        mOnShownListener = listener;
    }

    /**
     * The bar becomes visible before the listener is told. The old hide is removed before the new
     * one is posted, so only one hide is pending and the three seconds count from this call.
     */
    public void show() {
        setVisibility(VISIBLE);
        updatePausePlay();
        if (mOnShownListener != null) {
            mOnShownListener.onShown();
        }
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIME);
    }

    public void hide() {
        // Cancels the pending timer, so nothing fires after an explicit hide.
        removeCallbacks(mHide);
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Called from show() and by NEVideoView on completion. With no player, or a paused or released
     * one, the label reads play.
     */
    void updatePausePlay() {
        mPlayPause.setText(mPlayer != null && mPlayer.isPlaying() ? "暂停" : "播放");
    }

    /**
     * Cancels the timer and detaches the bar from the parent that setAnchorView added it to; the
     * player reference stays set.
     */
    public void destroy() {
        removeCallbacks(mHide);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
