/*
 * Records microphone audio into a new, uniquely named AMR file under the app's external files
 * directory and reports progress to a RecorderInter. start sets up and starts a MediaRecorder,
 * then spawns two background threads that report elapsed seconds and input level until recording
 * ends or a later start replaces the recorder. stop finishes the file and hands over its duration,
 * path, name and File, or reports fail for a missing or empty file. stopAndDelete discards the
 * recording instead, while a second start releases the earlier recorder without deleting its file.
 */
package com.renvenia.library.util.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class IMVoiceRecord {
    /**
     * Current recorder; the worker threads compare it with their own copy to learn that their
     * recording is over.
     */
    MediaRecorder mRecorder;
    private final String EXTENSION = "amr";
    private boolean mIsRecording = false;
    /**
     * Held weakly; createFile dereferences it, and a cleared reference makes start throw and
     * report noPermission.
     */
    private WeakReference<Context> mContext;
    private RecorderInter mRecorderInter;
    /**
     * Wall-clock start time in milliseconds, which stop uses to compute the length.
     */
    private long mStartTime;

    private String mVoiceFilePath = null;//保存文件地址
    private String mVoiceFileName = null;//文件名
    private File mVoiceFile;//保存文件


    public IMVoiceRecord(@NonNull Context context, @NonNull RecorderInter listener) {
        mContext = new WeakReference<>(context);
        mRecorderInter = listener;
    }

    /**
     * 开始录制
     *
     * @return 录音文件地址，失败时为 null
     */
    public String start() {
        String voiceFilePath = null;
        mVoiceFile = null;
        try {
            //声明mRecorder先进行一次释放
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The AMR_NB format and encoder go together, and AMR-NB is an 8 kHz codec, matching
            // the sampling rate set below.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            //单声道
            mRecorder.setAudioChannels(1);
            // 设置音频采样率
            mRecorder.setAudioSamplingRate(8000);
            // 设置编码比特率
            mRecorder.setAudioEncodingBitRate(64);
            mVoiceFileName = getFileName();
            mVoiceFile = createFile();
            mVoiceFilePath = mVoiceFile.getAbsolutePath();
            mRecorder.setOutputFile(mVoiceFilePath);
            // prepare must come after every setting and the output file, and start after prepare.
            mRecorder.prepare();
            mIsRecording = true;
            mRecorder.start();
            mStartTime = new Date().getTime();
            // Both threads below serve this recording only: they end once stop or a new start has
            // replaced its recorder.
            final MediaRecorder recorder = mRecorder;
            //录音时长，每秒回调一次
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    // Ticks once per second, so i becomes 1, 2, 3 and so on. A tick is reported
                    // only while this recorder is still current, so a stopped or replaced
                    // recording sends no late tick.
                    while (mIsRecording && recorder == mRecorder) {
                        SystemClock.sleep(1000);
                        if (recorder == mRecorder) mRecorderInter.duration(++i);
                    }
                }
            }).start();
            //音量监听
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (mIsRecording && recorder == mRecorder) {
                            // getMaxAmplitude gives the peak since the previous call, up to 32767,
                            // and integer division scales it onto 0 to 13. A peak of 16384 gives
                            // 212992 / 32767 = 6, and the level is polled every 100 ms.
                            mRecorderInter.amplitude(13 * mRecorder.getMaxAmplitude() / 32767);
                            SystemClock.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            if (null != mVoiceFile) {
                voiceFilePath = mVoiceFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure, including a denied microphone, is reported as noPermission and
            // the partial recording is discarded; the method then returns null.
            mRecorderInter.noPermission();
            stopAndDelete();
        }
        return voiceFilePath;
    }

    /**
     * 停止并删除录制内容
     */
    public void stopAndDelete() {
        if (null != mRecorder) {
            try {
                // The file is deleted only after the recorder has stopped and released without
                // throwing.
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                deleteFile(mVoiceFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIsRecording = false;
        }
    }

    /**
     * 删除文件
     *
     * @param voiceFile 保存至本地的文件
     */
    public void deleteFile(File voiceFile) {
        if (null != voiceFile && voiceFile.exists() && !voiceFile.isDirectory()) {
            voiceFile.delete();
        }
    }

    public void stop() {
        try {
            //正在录制时停止
            if (null != mRecorder) {
                // Cleared first so both worker threads end their loops.
                mIsRecording = false;
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                //如果文件不存在，则退出
                if (null == mVoiceFile || !mVoiceFile.exists() || !mVoiceFile.isFile()) {
                    mRecorderInter.fail();
                    return;
                }
                if (null != mVoiceFile && mVoiceFile.length() == 0) {
                    //删除空文件
                    mVoiceFile.delete();
                    mRecorderInter.fail();
                    return;
                }
                // The long difference is cast to int before dividing, so 4500 ms gives 4 seconds,
                // rounded down.
                int seconds = (int) (new Date().getTime() - mStartTime) / 1000;
                mRecorderInter.stop(seconds, mVoiceFilePath, mVoiceFileName, mVoiceFile);
            } else {
                mRecorderInter.fail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // MediaRecorder.stop throws when no audio was captured, as in a stop right after
            // start, so this path reports both noPermission and fail.
            mRecorderInter.noPermission();
            mRecorderInter.fail();
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases a recorder still held when the object is collected.
        if (null != mRecorder) {
            mRecorder.release();
        }
    }

    /**
     * 生成文件名
     *
     * @return 返回生成的文件名
     */
    private String getFileName() {
        // A random UUID name keeps each recording from overwriting an earlier one.
        return String.format(Locale.CHINESE, "%s.%s", UUID.randomUUID().toString(), EXTENSION);
    }

    /**
     * 生成录音文件
     *
     * @return 返回生成的文件
     */
    private File createFile() {
        // getExternalFilesDir returns an app-specific voice folder; the file itself is created
        // when the recorder writes to it.
        File voiceDir = mContext.get().getExternalFilesDir("voice");
        return new File(voiceDir, mVoiceFileName);
    }

    /**
     * duration and amplitude are called from the background threads, while stop, fail and
     * noPermission come from the thread that calls start or stop.
     */
    public interface RecorderInter {
        public void duration(int aDuration);//持续时间

        public void amplitude(int amplitude);//音量

        public void stop(int seconds, String path, String name, File file);//停止 长度--文件地址--文件名

        public void noPermission();//无权限

        public void fail();//录制失败
    }
}
