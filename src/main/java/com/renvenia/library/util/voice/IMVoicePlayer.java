/*
 * Plays one audio URL at a time through a shared player, routing sound either to the loudspeaker
 * or to the earpiece. A new MediaPlayer and AudioManager reference are set up when playback
 * starts. They are released, with the audio mode reset to normal, on stop, completion or error.
 * The play methods load the URL and prepare synchronously. This class's own listener methods then
 * start playback and forward start, stop, completion and error to the single current PlayerInter,
 * which is sent onStop before a newer play call replaces it.
 */
package com.renvenia.library.util.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

public class IMVoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static IMVoicePlayer mInstance;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private PlayerInter mPlayerInter;//播放器接口
    /**
     * URL of the current playback. stop and onCompletion clear it to empty, which is what lets
     * playUrl tell a repeated tap from a new URL.
     */
    private String mUrl;

    private IMVoicePlayer() {
    }

    /**
     * Creates the single instance lazily; the second null check under the class lock keeps two
     * threads that both saw null from each building one.
     */
    public static IMVoicePlayer getInstance() {
        if (mInstance == null) {
            synchronized (IMVoicePlayer.class) {
                if (mInstance == null) {
                    mInstance = new IMVoicePlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces any existing player with a fresh one wired to this class's callbacks; routing is
     * applied here, so it takes effect only when a new player is built.
     */
    private void initPlayer(boolean isSpeakerphone) {
        try {
            //先停止状态
            stop();
            mMediaPlayer = new MediaPlayer();
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            setSpeakerPhoneOn(mMediaPlayer, mAudioManager, isSpeakerphone);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放URL   公用 常用，再次播放同一URL时停止
     */
    @NonNull
    public void playUrl(@NonNull String url, boolean isSpeakerPhoneOn, @NonNull PlayerInter listener) {
        if (!TextUtils.isEmpty(url)) {
            // The same URL while still set acts as a toggle: playUrl(a) starts a, a second
            // playUrl(a) stops it and clears mUrl, and a third call plays a again.
            if (url.equals(mUrl)) {
                stop();
            } else {
                //通知之前的播放已停止
                if (null != mPlayerInter) {
                    mPlayerInter.onStop();
                }
                // The player is null after stop, completion or error, so only then is a new one
                // made and isSpeakerPhoneOn applied; while a player survives, its earlier routing
                // stays.
                if (mMediaPlayer == null) {
                    initPlayer(isSpeakerPhoneOn);
                }
                this.mUrl = url;
                this.mPlayerInter = listener;
                try {
                    // reset returns the existing player to its idle state, so setDataSource is
                    // accepted even if the player already held another source.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(url);
                    // prepare() is synchronous and triggers onPrepared, which starts playback and
                    // calls onStart; a failure is reported as a player error.
                    mMediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Sending failures through onError releases the player, restores the audio
                    // mode and notifies the new listener, the same as a runtime playback error.
                    onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    /**
     * 播放URL   公用 可选择输出 扬声器 还是听筒
     *
     * @param aIsSpeakerPhoneOn true 为扬声器
     */
    @NonNull
    public void playUrlOther(@NonNull String aPlayUrl, @NonNull PlayerInter listener,
                             boolean aIsSpeakerPhoneOn) {
        // Unlike playUrl, this always discards the current player and builds a new one, so the
        // requested routing applies on every call and a repeated URL replays instead of toggling.
        try {
            //先停止状态
            stop();
            mMediaPlayer = new MediaPlayer();
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            //true 为扬声器
            if (aIsSpeakerPhoneOn) {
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

        // The listener left from the previous call is notified here before listener replaces it.
        if (null != mPlayerInter) {
            mPlayerInter.onStop();
        }
        // With an empty URL, the new player and its routing stay set up but nothing is loaded.
        if (!TextUtils.isEmpty(aPlayUrl)) {
            this.mUrl = aPlayUrl;
            this.mPlayerInter = listener;
            // Reached only if building the player above threw; it then falls back to earpiece
            // routing.
            if (mMediaPlayer == null) {
                //默认为 听筒
                initPlayer(false);
            }
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(aPlayUrl);
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void play() {
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
        }
    }

    /**
     * Also called before each new player is built, so the previous player is released first and
     * the audio mode returns to normal.
     */
    public void stop() {
        mUrl = "";
        // Any player is released, paused, prepared or failed too; only a playing one is stopped
        // first.
        if (null != mMediaPlayer) {
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (null != mPlayerInter) {
                mPlayerInter.onStop();
            }
        }
        if (null != mAudioManager) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts as soon as preparation finishes, so no separate play call is needed; play and
        // pause act only on a player that already exists.
        mp.start();
        if (null != mPlayerInter) {
            mPlayerInter.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mUrl = "";
        // Both fields must still be set; after stop or an earlier completion they are null, and
        // the listener gets no second onCompletion.
        if (mMediaPlayer != null && mAudioManager != null) {
            mMediaPlayer.release();
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mMediaPlayer = null;
            mAudioManager = null;
            if (null != mPlayerInter) {
                mPlayerInter.onCompletion();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Completion runs first, so a live player is released and the listener hears onCompletion
        // before onError. stop then covers a player that onCompletion skipped because its audio
        // manager was already null.
        onCompletion(mp);
        stop();
        if (null != mPlayerInter) {
            mPlayerInter.onError();
        }
        // Returning false reports the error as unhandled, so MediaPlayer also calls its completion
        // listener.
        return false;
    }

    /**
     * 设置 扬声器 与 听筒 切换
     *
     * @param aIsSpeakerphoneOn true 为扬声器 false 为听筒
     */
    public void setSpeakerPhoneOn(MediaPlayer player, AudioManager audioManager, boolean aIsSpeakerphoneOn) {
        // Earpiece routing needs the player to set its stream type, so if either object is missing
        // nothing changes.
        if (player == null || audioManager == null) {
            return;
        }
        // 是否为扬声器
        if (aIsSpeakerphoneOn) {
            // 打开扬声器
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Sets the music stream to its current level with no flags, which keeps the volume and
            // shows no volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            // 切换为听筒
            audioManager.setSpeakerphoneOn(false);
            //清理麦克风静音状态
            audioManager.setMicrophoneMute(false);
            //使用通话音频流，通过听筒播放
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            // The stream type is set before setDataSource and prepare, which MediaPlayer needs for
            // it to take effect. API 21 and up use communication mode and older versions use
            // in-call mode, both at the call stream's maximum volume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    /**
     * Receives events for the URL most recently passed to a play method.
     */
    public interface PlayerInter {
        public void onStart();//开始播放

        public void onStop();//强制停止

        public void onCompletion();//播放结束

        public void onError();//播放出错
    }
}
