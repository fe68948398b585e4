/*
 * Drives a MovieRecorderView from one button: the first tap starts recording and relabels the
 * button, and a second tap or the recorder's own finish callback ends it. isRecording is the
 * shared guard, so whichever ending arrives first returns the result and later ones do nothing.
 * Recording progress is shown as text, updated on the UI thread.
 */
package com.renvenia.onlive.module.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.onlive.R;

/**
 * Records a short video with MovieRecorderView. tv_record starts the recording and stops it; at the
 * recorder's maximum time it stops by itself. The file's path goes back as the "VIDEO_PATH" extra
 * with RESULT_OK.
 */
@LayoutInject(R.layout.activity_video_record)
public class VideoRecordActivity extends ELBaseActivity {
    @ViewInject(R.id.v_movieRecorder)
    private MovieRecorderView v_movieRecorder;
    @ViewInject(R.id.tv_record)
    private TextView tv_record;
    @ViewInject(R.id.tv_recordTime)
    private TextView tv_recordTime;

    private boolean isRecording = false;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        v_movieRecorder.setOnRecordProgressListener(new MovieRecorderView.OnRecordProgressListener() {
            @Override
            public void onProgressChanged(final int maxTime, final int time) {
                // The text view must be touched on the UI thread, so the update is posted there.
                // For time 3 and maxTime 10 the label reads "3/10s".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_recordTime.setText(time + "/" + maxTime + "s");
                    }
                });
            }
        });
    }

    @MethodInject(R.id.tv_record)
    private void onClick(View v) {
        if (isRecording) {
            v_movieRecorder.stop();
            finishWithVideo();
        } else {
            isRecording = true;
            tv_record.setText("停止录制");
            v_movieRecorder.record(new MovieRecorderView.OnRecordFinishListener() {
                @Override
                public void onRecordFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWithVideo();
                        }
                    });
                }
            });
        }
    }

    private void finishWithVideo() {
        // Both the stop tap and the finish callback can reach this method; the flag lets only the
        // first one set the result and finish.
        if (!isRecording) {
            return;
        }
        isRecording = false;
        // Without a file no result is set, so the caller sees the default canceled result.
        if (v_movieRecorder.getRecordFile() != null) {
            Intent intent = new Intent();
            intent.putExtra("VIDEO_PATH", v_movieRecorder.getRecordFile().getAbsolutePath());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-recording stops the recorder and returns what was captured.
        if (isRecording) {
            v_movieRecorder.stop();
            finishWithVideo();
        }
    }
}
