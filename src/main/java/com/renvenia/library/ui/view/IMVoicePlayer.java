/*
 * Plays one audio URL at a time through a single shared MediaPlayer. The URL goes to either the
 * loudspeaker or the earpiece, and progress is reported to one PlayerInter. playUrl works as a
 * toggle: calling it again with the URL that is playing stops it. playUrlOther always rebuilds the
 * player and starts over. Completion, error and stop all release the player, put the AudioManager
 * back in normal mode and clear both fields, so the next play builds a fresh player.
 */
package com.renvenia.library.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * 单例语音播放器
 */

public class IMVoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
        ,MediaPlayer.OnErrorListener{

    /**
     * Holds the URL being played, or "" after stop or completion; playUrl compares against it to
     * decide whether to toggle off.
     */
    private String mUrl;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private PlayerInter mPlayerInter;
    /**
     * Created lazily by getInstance.
     */
    private static IMVoicePlayer mInstance;

    private IMVoicePlayer() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static IMVoicePlayer getInstance() {
        if (null == mInstance) {
            synchronized (IMVoicePlayer.class){
                if (null == mInstance) {
                    mInstance = new IMVoicePlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stopping first releases any player and restores the normal audio mode before a new one is
     * made.
     */
    private void initPlayer(boolean isSpeaker) {
        try {
            stop();
            mMediaPlayer = new MediaPlayer();
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().
                    getSystemService(Context.AUDIO_SERVICE);
            setSpeakerPhoneOn(mMediaPlayer, mAudioManager, isSpeaker);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************** 播放 ****************************************/

    /**
     * 播放，同一个资源再次调用时停止
     */
    @NonNull
    public void playUrl(@NonNull String url, boolean isSpeaker,
                                  @NonNull PlayerInter inter) {
        // An empty URL is ignored. Because of this, the "" stored in mUrl never matches a real
        // request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A repeated URL stops playback. After stop or completion, mUrl is "" again, so the same
        // URL then plays afresh.
        if (url.equals(mUrl)) {
            stop();
            return;
        }

        // The previous listener is told to stop before it is replaced. It stays set after
        // completion, so it receives onStop even if its clip already finished.
        if (null != mPlayerInter) {
            mPlayerInter.onStop();
        }

        // An existing player is reused, so isSpeaker takes effect only when a new player is
        // created here.
        if (null == mMediaPlayer) {
            initPlayer(isSpeaker);
        }

        mUrl = url;
        mPlayerInter = inter;

        try {
            // reset returns a reused player to the idle state, which setDataSource requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            // prepare() blocks. onPrepared then starts playback and reports onStart; a failure is
            // reported as a player error.
            mMediaPlayer.prepare();//缓冲
        } catch (Exception e) {
            e.printStackTrace();
            // Failures go through the same path as player errors: release, then the onCompletion
            // and onError callbacks.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 直接播放，不是同一个资源，不存在停止操作
     */
    @NonNull
    public void playUrlOther(@NonNull String url, @NonNull PlayerInter inter, boolean isSpeaker) {
        try {
            stop();
            mMediaPlayer = new MediaPlayer();
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().
                    getSystemService(Context.AUDIO_SERVICE);

            // Both branches just pass isSpeaker on to setSpeakerPhoneOn.
            if (isSpeaker) {
                setSpeakerPhoneOn(mMediaPlayer, mAudioManager, true);
            } else {
                setSpeakerPhoneOn(mMediaPlayer, mAudioManager, false);
            }

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The outgoing listener is told to stop before the new one takes its place.
        if (null != mPlayerInter) {
            mPlayerInter.onStop();
        }

        // With an empty URL, nothing is played: a new idle player is left behind, and the old
        // listener stays set.
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            mPlayerInter = inter;
            // A second attempt, made only if creating the player in the try block above failed,
            // this time with the earpiece route.
            if (null == mMediaPlayer) {
                initPlayer(false);
            }
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepare();//缓冲
            } catch (Exception e) {
                e.printStackTrace();
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 播放
     */
    public void play() {
        if (null != mMediaPlayer) {
            // start resumes a paused player. It does nothing once the player has been released,
            // because the field is null by then.
            mMediaPlayer.start();
        }
    }

    /**
     * 清空
     */
    public void stop() {
        // Clearing the URL first lets the same URL be played again after a stop.
        mUrl = "";
        // Any player is released and reported, paused, prepared or failed too; only a playing one
        // is stopped first.
        if (null != mMediaPlayer) {
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

            if (null != mPlayerInter) {
                mPlayerInter.onStop();
            }
        }

        // Switching back to normal mode undoes the communication or in-call mode set for earpiece
        // playback.
        if (null != mAudioManager) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes; the listener learns of it through
        // onStart.
        mp.start();

        if (null != mPlayerInter) {
            mPlayerInter.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mUrl = "";
        // If stop already released the player, completion is not reported again.
        if (null == mMediaPlayer || null == mAudioManager) {
            return;
        }
        mMediaPlayer.release();
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mMediaPlayer = null;
        mAudioManager = null;

        if (null != mPlayerInter) {
            mPlayerInter.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // onCompletion releases the player and reports completion while both fields are set. stop
        // then only resets whatever is left, and onError is reported last.
        onCompletion(mp);
        stop();

        if (null != mPlayerInter) {
            mPlayerInter.onError();
        }
        // Returns false, meaning the error counts as not handled.
        return false;
    }

    /**
     * 设置外放
     */
    public void setSpeakerPhoneOn(MediaPlayer player, AudioManager audioManager,
                                  boolean isOnPhone) {
        if (null == player || null == audioManager) {
            return;
        }
        // true routes to the loudspeaker in normal mode; false routes to the earpiece on the
        // voice-call stream.
        if (isOnPhone) {// 外放
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Sets the music stream to its own current volume; flag 0 shows no volume UI.
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(
                            AudioManager.STREAM_MUSIC), 0);
        } else { //关闭扬声器
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMicrophoneMute(false);
            // The voice-call stream type is set while the player is new, before any data source is
            // prepared.
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            // From Lollipop on, communication mode is used; older versions use in-call mode. Both
            // branches raise the voice-call stream to its maximum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(
                                AudioManager.STREAM_VOICE_CALL), 0);
            }else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(
                                AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    /**************************************** 回调 ****************************************/

    public interface PlayerInter {
        /**
         * Called once playback has started.
         */
        void onStart();

        /**
         * Called when a clip plays to its end, and also on errors, before onError.
         */
        void onCompletion();

        /**
         * Called when playback is stopped or replaced by another URL.
         */
        void onStop();

        /**
         * Called after a player error or a failed prepare.
         */
        void onError();
    }
}
