/*
 * Hold-to-talk voice recorder control. A long press on the record button creates and starts an
 * IMVoiceRecord. Touch moves then switch between the send look and the cancel look, depending on
 * the vertical distance from the press point. Lifting the finger either stops the recording, which
 * keeps it, or stops and deletes it. Recorder callbacks report elapsed seconds, which drive the
 * mm:ss hint; on stop they hand the file path and duration to the OperateInter given to initView.
 * The touch listener and the recorder callbacks share mIsVoiceOpreate, mIsShowDuration and
 * mDuration, and UI changes from callbacks are posted through the Activity stored by initView.
 */
package com.renvenia.library.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.library.R;
import com.renvenia.library.util.voice.IMVoiceRecord;

import java.io.File;
import java.util.Locale;

/**
 * 语音录制
 */

public class IMVoiceRecordView extends LinearLayout implements View.OnTouchListener {

    private TextView                tv_voice_record;
    private TextView                tv_voice_top_hine;
    private TextView                tv_voice_bottom_hine;
    private ImageView               iv_voice_tag;
    private IMVoiceRecord           mIMVoiceRecord;
    /**
     * True from a long press until the finger lifts or the gesture is cancelled; onTouch only
     * evaluates moves and the keep-or-delete choice while it is set, so a short tap never touches
     * the recorder.
     */
    private boolean                 mIsVoiceOpreate = false;
    /**
     * Raw screen Y at ACTION_DOWN; every later move and the final lift are measured against it
     * with a 120-pixel threshold.
     */
    private float                   mDefRawY        = 0;
    /**
     * False while the finger is past the cancel threshold, so duration ticks stop rewriting the
     * top hint that then holds the cancel message.
     */
    private boolean                 mIsShowDuration = true;
    /**
     * Elapsed recorded seconds, clamped to 60 by the duration callback and formatted by
     * initDuration.
     */
    private int                     mDuration       = 0;
    /**
     * Set by initView; initDuration and every recorder callback post their view changes through
     * it.
     */
    private Activity                mActivity;

    public IMVoiceRecordView(Context context) {
        this(context, null);
    }

    public IMVoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout without a parent and adds it as the only child, so the four views are
     * looked up on that inflated root.
     */
    public IMVoiceRecordView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = View.inflate(context, R.layout.view_im_voicerecord, null);

        tv_voice_record = rootView.findViewById(R.id.tv_voice_record);
        iv_voice_tag = rootView.findViewById(R.id.iv_voice_tag);
        tv_voice_top_hine = rootView.findViewById(R.id.tv_voice_top_hine);
        tv_voice_bottom_hine = rootView.findViewById(R.id.tv_voice_bottom_hine);

        addView(rootView);
    }

    /**
     * Attaches both listeners to the record button, so the button reacts to nothing until this
     * runs. onTouch returns false, which leaves the events to the button so its long-press
     * detection still fires.
     */
    public void initView(Activity activity, final OperateInter operateInter) {
        this.mActivity = activity;
        tv_voice_record.setOnTouchListener(this);
        tv_voice_record.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Marks a recording gesture so the following MOVE and UP events in onTouch act on
                // the recorder.
                mIsVoiceOpreate = true;

                tv_voice_record.setText("松开发送");
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_send);
                tv_voice_bottom_hine.setText("上滑取消发送");

                // Resets the counter and shows 00:00 at once, before the first duration callback
                // arrives.
                mDuration = 0;
                initDuration();

                // A new recorder is created for each long press, and isRecording reads this latest
                // one.
                mIMVoiceRecord = new IMVoiceRecord(getContext(), new IMVoiceRecord.RecorderInter() {
                    @Override
                    public void noPermission() {
                        mIsShowDuration = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_voice_record.setText("按住说话");
                                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                                tv_voice_top_hine.setVisibility(INVISIBLE);
                                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                                initRecordTag(false);
                            }
                        });
                    }

                    @Override
                    public void amplitude(int amplitude) {

                    }

                    @Override
                    public void duration(int second) {
                        if (second == 60) {//达到录音上限停止录音并默认发送语音
                            mIMVoiceRecord.stop();
                        }

                        // Clamped so initDuration never sees more than 60; a tick of 61 is still
                        // shown as 01:00 and hides the animation.
                        mDuration = second > 60 ? 60 : second;
                        if (mIsShowDuration)//取消发送不显示时间
                            initDuration();
                    }

                    @Override
                    public void stop(final int duration, String path, String fileName, File file) {
                        // Clips of one second or less are not passed on; a two-second clip calls
                        // operateVoice(path, 2).
                        if (operateInter != null) {
                            if (duration > 1) operateInter.operateVoice(path, duration);
                        }

                        // Restores duration display for the next recording, since a cancel slide
                        // may have switched it off.
                        mIsShowDuration = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_voice_record.setText("按住说话");
                                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                                tv_voice_top_hine.setVisibility(INVISIBLE);
                                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                                initRecordTag(false);
                            }
                        });
                    }

                    @Override
                    public void fail() {
                        // On failure only the hints and animation are reset; the button label and
                        // background are restored by onTouch's UP or CANCEL branch.
                        mIsShowDuration = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_voice_top_hine.setVisibility(INVISIBLE);
                                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                                initRecordTag(false);
                            }
                        });
                    }
                });
                mIMVoiceRecord.start();
                initRecordTag(true);
                tv_voice_top_hine.setVisibility(VISIBLE);
                tv_voice_bottom_hine.setVisibility(VISIBLE);
                // initRecordTag(true) starts the animation only while the top hint is visible, so
                // this call after the setVisibility lines is the one that takes effect.
                initRecordTag(true);
                return false;
            }
        });
    }

    /**
     * DOWN records the start Y, MOVE switches between the send and cancel looks, UP keeps or
     * discards the clip, and CANCEL always discards it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDefRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVoiceOpreate) {
                    float offsetRawY = event.getRawY();
                    // The slide counts in either direction. For example, pressed at 900 and now at
                    // 760 is 140 pixels, which enters the cancel state; now at 800 is only 100
                    // pixels, which stays in the send state.
                    if (Math.abs(mDefRawY - offsetRawY) > 120) {
                        tv_voice_record.setText("取消发送");
                        tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_cancel);
                        tv_voice_top_hine.setText("取消当前语音发送");
                        tv_voice_bottom_hine.setText("当前录制的语音不会被保存");
                        // Stops duration ticks from overwriting the cancel text in the top hint,
                        // and hides the animation.
                        mIsShowDuration = false;
                        initRecordTag(false);
                    } else {
                        tv_voice_record.setText("松开发送");
                        tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_send);
                        tv_voice_bottom_hine.setText("上滑取消发送");
                        // Puts the current time back over the cancel text before the ticks resume.
                        initDuration();
                        mIsShowDuration = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that began with a long press reaches the recorder; the same
                // 120-pixel test as MOVE decides between deleting and keeping the clip.
                if (mIsVoiceOpreate) {
                    mIsVoiceOpreate = false;
                    float upRawY = event.getRawY();
                    if (Math.abs(mDefRawY - upRawY) > 120) {
                        mIsShowDuration = true;
                        mIMVoiceRecord.stopAndDelete();
                    } else {
                        mIMVoiceRecord.stop();
                    }
                }
                // The idle look is restored on every UP, including a short tap that never started
                // recording.
                tv_voice_record.setText("按住说话");
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                tv_voice_top_hine.setVisibility(INVISIBLE);
                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                initRecordTag(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent taking over the touch stream, discards any
                // recording in progress.
                mIsVoiceOpreate = false;
                mIsShowDuration = true;
                tv_voice_record.setText("按住说话");
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                tv_voice_top_hine.setVisibility(INVISIBLE);
                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                initRecordTag(false);
                if (mIMVoiceRecord != null) mIMVoiceRecord.stopAndDelete();
                break;
        }
        return false;
    }

    /**
     * Pads seconds below ten with a zero: 7 gives 00:07, 42 gives 00:42, and 60 gives 01:00. The
     * 60 case also stops the animation because the recording has reached its limit.
     */
    private void initDuration() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String hine = "";
                if (mDuration < 10) {
                    hine = String.format(Locale.CHINESE, "00:0%d", mDuration);
                    initRecordTag(true);
                } else if (mDuration >= 10 && mDuration < 60) {
                    hine = String.format(Locale.CHINESE, "00:%d", mDuration);
                    initRecordTag(true);
                } else {
                    hine = "01:00";
                    initRecordTag(false);
                }
                tv_voice_top_hine.setText(hine);
            }
        });
    }

    /**
     * 录音时 开启关闭动画
     *
     * @param isOpen
     */
    private void initRecordTag(boolean isOpen) {
        // Starting requires the top hint to be visible, so ticks that arrive after the hints are
        // hidden cannot restart the animation.
        if (isOpen && tv_voice_top_hine.getVisibility() == VISIBLE) {
            iv_voice_tag.setVisibility(VISIBLE);
            iv_voice_tag.setImageResource(R.drawable.animation_imvoice_re);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice_tag.getDrawable();
            if (animationDrawable != null) animationDrawable.start();
        } else {
            // The cast relies on the image being the animation resource set on the start path; the
            // null check covers an image view that has no drawable yet.
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice_tag.getDrawable();
            if (animationDrawable != null) animationDrawable.stop();
            iv_voice_tag.setImageResource(R.drawable.animation_imvoice_re);
            iv_voice_tag.setVisibility(GONE);
        }
    }

    /**
     * @return 是否正在录音
     */
    public boolean isRecording() {
        // Null until the first long press, so nothing counts as recording before then.
        if (mIMVoiceRecord == null) return false;
        return mIMVoiceRecord.isRecording();
    }

    /**
     * Receives the file path and the whole seconds of each clip that was kept and lasted over one
     * second.
     */
    public interface OperateInter {
        void operateVoice(String path, int duration);
    }
}
