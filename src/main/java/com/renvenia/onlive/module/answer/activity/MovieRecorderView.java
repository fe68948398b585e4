/*
 * A LinearLayout that shows a camera preview on a SurfaceView and records it with MediaRecorder to
 * an .mp4 file in the app's external files folder. When isOpenCamera is true, the camera is opened
 * and freed along with the preview surface; otherwise record() opens it. record() makes the output
 * file, sets up the recorder on the unlocked camera, and starts a once-a-second Timer that reports
 * progress and calls stop() and the finish listener when recordMaxTime is reached. stop() stops
 * and releases the recorder and then the camera, in that order. getRecordFile() is null after a
 * failed start.
 */
package com.renvenia.onlive.module.answer.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.renvenia.onlive.R;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

    private Context context;
    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Timer timer;
    private int timeCount;
    private File recordFile = null;
    /**
     * Largest supported picture area in pixels; it is never reset, so it keeps the largest value
     * seen across camera openings, and initRecord uses it to choose the bitrate.
     */
    private long sizePicture = 0;
    private int recordMaxTime;
    private Camera camera;

    /**
     * Recording size, taken first from the layout attributes (default 640×360) and then replaced
     * by setPreviewSize or setVideoSize once a camera is opened.
     */
    private int mWidth;
    private int mHeight;

    /**
     * True (the default) ties the camera to the surface callbacks; false leaves the camera closed
     * until record() is called.
     */
    private boolean isOpenCamera;

    private OnRecordFinishListener onRecordFinishListener;
    private OnRecordProgressListener onRecordProgressListener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MovieRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The attributes give the recording size, whether the camera opens with the surface, and
        // the maximum length in timer ticks (default 10).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView, defStyleAttr, 0);
        mWidth = typedArray.getInteger(R.styleable.MovieRecorderView_record_width, 640);
        mHeight = typedArray.getInteger(R.styleable.MovieRecorderView_record_height, 360);
        isOpenCamera = typedArray.getBoolean(R.styleable.MovieRecorderView_is_open_camera, true);
        recordMaxTime = typedArray.getInteger(R.styleable.MovieRecorderView_record_max_time, 10);

        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);

        surfaceView = this.findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new CustomCallBack());
        //设置类型
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        typedArray.recycle();
    }


    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Opens the camera when the preview surface is created and frees it when the surface is
     * destroyed, but only when isOpenCamera is true.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!isOpenCamera)
                return;
            try {
                //此处没有进行Camera是否可用的判断
                initCamera();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!isOpenCamera)
                return;
            freeCameraResource();
        }
    }

    /**
     * 初始化摄像头
     */
    public void initCamera() throws IOException {
        // Calling this again frees the camera that is already open before opening a new one.
        if (camera != null) {
            freeCameraResource();
        }

        try {
            // The back camera is preferred and the front one is the fallback; if the device has
            // neither, camera stays null and the method returns without a preview.
            if (checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                //初始化后置摄像头
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else if (checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                //初始化前置摄像头
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

        } catch (Exception e) {
            e.printStackTrace();
            freeCameraResource();
            ((Activity) context).finish();
        }

        if (camera == null) {
            return;
        }

        setCameraParams();
        //视频画面方向
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(surfaceHolder);
        //开始预览
        camera.startPreview();
        //解锁相机资源
        camera.unlock();
    }

    /**
     * 检查是否可用
     */
    private boolean checkCameraFacing(final int facing) {
        // Returns true as soon as any camera on the device faces the requested way.
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置摄像头参数
     */
    private void setCameraParams() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            //设置照片方向
            params.set("orientation", "portrait");
            List<Camera.Size> sizeList = params.getSupportedPictureSizes();
            //选择照片最大尺寸
            for (Camera.Size size : sizeList) {
                long temp = size.height * size.width;
                if (temp > sizePicture)
                    sizePicture = temp;
            }

            //设置预览大小
            setPreviewSize(params);
            camera.setParameters(params);
        }
    }

    /**
     * 设置预览尺寸
     */
    private void setPreviewSize(Camera.Parameters params) {
        if (camera == null) {
            return;
        }

        // Picks the size whose height/width ratio is closest to 0.75. The sizes are sorted by
        // width, largest first, and a strict < keeps the first match. For example, from 1920×1080
        // (off by 0.1875), 1280×960 and 640×480 (both exact) it picks 1280×960. The size list must
        // not be empty.
        float rate = 0.75f;
        float minDiff = 100f;
        Camera.Size best = null;


        List<Camera.Size> sizeList = params.getSupportedPreviewSizes();

        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width>rhs.width){
                    return -1;
                }else if(lhs.width==rhs.width){
                    return 0;
                }else{
                    return 1;
                }
            }
        });

        for(Camera.Size size:sizeList){
            float new_diff = Math.abs((float)size.height/size.width-rate);
            if(new_diff < minDiff){
                best = size;
                minDiff = new_diff;
            }

        }
        params.setPreviewSize(best.width, best.height);

        // When the camera lists video sizes, the recording size comes from them; otherwise it
        // falls back to the chosen preview size.
        if(params.getSupportedVideoSizes() != null && params.getSupportedVideoSizes().size() != 0){
            setVideoSize(params);
        }else {
            this.mWidth = best.width;
            this.mHeight = best.height;
        }

    }




    /**
     * 设置视频尺寸
     */
    private void setVideoSize(Camera.Parameters params){
        if(camera == null){
            return;
        }

        float rate = 0.75f;
        float minDiff = 100f;
        Camera.Size best = null;

        List<Camera.Size> sizeList = params.getSupportedVideoSizes();

        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width>rhs.width){
                    return -1;
                }else if(lhs.width==rhs.width){
                    return 0;
                }else{
                    return 1;
                }
            }
        });

        for(Camera.Size size:sizeList){
            float new_diff = Math.abs((float)size.height/size.width-rate);
            if(new_diff < minDiff){
                best = size;
                minDiff = new_diff;
            }

        }

        this.mWidth = best.width;
        this.mHeight = best.height;
    }

    /**
     * 释放摄像头资源
     */
    private void freeCameraResource() {
        try {
            if(camera!=null){
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // camera is set to null even if stopping or releasing throws, so a later initCamera
            // opens a new camera instead of reusing a broken one.
            camera = null;
        }
    }

    /**
     * 创建录制目录
     */
    private void createRecordDir() {
        //在sd中创建视频临时保存文件夹
        File fileDir = context.getExternalFilesDir("");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        try {
            //生成视频临时文件
            recordFile = new File(fileDir, System.currentTimeMillis()+".mp4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化录制环境
     */
    private void initRecord() throws Exception {
        // MediaRecorder needs this order: camera and sources, then output format, then encoders,
        // size and output file, then prepare and start. Moving a setter past setOutputFormat or
        // prepare makes it throw.
        mediaRecorder = new MediaRecorder();
        //恢复到未初始化状态
        mediaRecorder.reset();

        if (camera != null)
            mediaRecorder.setCamera(camera);
        //错误监听
        mediaRecorder.setOnErrorListener(this);
        //设置预览
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        //设置视频源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //设置录音源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置视频输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置音频编码方式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);


        mediaRecorder.setVideoSize(mWidth, mHeight);

        // The bitrate goes down as the camera's picture area goes up: under 3,000,000 px it is
        // 1,572,864 bps, up to 5,000,000 px it is 1,048,576 bps, and above that 524,288 bps. For
        // example, a 4000×3000 sensor (12,000,000 px) gets 524,288.
        if (sizePicture < 3000000) {
            // 设置码率
            mediaRecorder.setVideoEncodingBitRate(4 * 384 * 1024);
        } else if (sizePicture <= 5000000) {
            mediaRecorder.setVideoEncodingBitRate(2 * 512 * 1024);
        } else {
            mediaRecorder.setVideoEncodingBitRate(512 * 1024);
        }

        mediaRecorder.setOrientationHint(90);
        //设置视频编码方式,此处用H264
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //设置视频文件输出的路径
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        //准备录制
        mediaRecorder.prepare();
        //开始录制
        mediaRecorder.start();
    }

    /**
     * 开始录制
     */
    public void record(final OnRecordFinishListener onRecordFinishListener) {

        this.onRecordFinishListener = onRecordFinishListener;
        createRecordDir();

        try {
            // When the camera does not follow the surface, it is opened here; it has to be open
            // and unlocked before initRecord calls setCamera.
            if(!isOpenCamera)
                // 设置录音和视频源之前调用setCamera()
                initCamera();
            initRecord();

            // The first tick runs at once with no delay, so timeCount is 1 right at the start.
            // With a maximum of 10, the tenth tick comes about 9 seconds in and stops the
            // recording. The listeners are called on the Timer's thread, not the UI thread.
            timeCount = 0;

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeCount++;
                    if (onRecordProgressListener != null) {
                        onRecordProgressListener.onProgressChanged(recordMaxTime,timeCount);
                    }
                    if (timeCount == recordMaxTime) {// 达到指定时间，停止拍摄
                        stop();
                        if (onRecordFinishListener != null)
                            onRecordFinishListener.onRecordFinish();
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            // Whatever failed, the recorder and the camera are both released so that the next
            // record() starts fresh.
            e.printStackTrace();
            //释放录制器
            if (mediaRecorder!=null)
                mediaRecorder.release();
            freeCameraResource();
            // No recording: the caller is told at once, with no file.
            recordFile = null;
            if (onRecordFinishListener != null)
                onRecordFinishListener.onRecordFinish();
        }
    }

    /**
     * 停止录制
     */
    public void stop(){
        //停止录制
        stopRecord();
        //释放配置
        releaseRecord();
        //释放相机
        freeCameraResource();
    }

    /**
     * 停止录制
     */
    public void stopRecord(){
        // Cancelling the timer first stops any more progress ticks or a second automatic stop.
        // MediaRecorder.stop throws if nothing valid was recorded, and that is caught so that the
        // release steps still run.
        if (timer!=null)
            timer.cancel();

        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放
     */
    private void releaseRecord(){
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared so that later stop calls skip the recorder.
        mediaRecorder = null;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setRecordMaxTime(int recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
    }

    public File getRecordFile() {
        return recordFile;
    }

    /**
     * 录制完成回调
     */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    /**
     * 录制进度回调
     */
    public interface OnRecordProgressListener{
        void onProgressChanged(int maxTime,int time);
    }

    public void setOnRecordProgressListener(OnRecordProgressListener onRecordProgressListener) {
        this.onRecordProgressListener = onRecordProgressListener;
    }

    /**
     * Recorder errors only put the recorder back to its idle state; the timer and the camera keep
     * running until stop() is called.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // 发生错误，停止录制
        if (mr != null) {
            try {
                mr.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
