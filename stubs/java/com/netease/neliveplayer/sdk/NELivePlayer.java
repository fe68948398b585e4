// Stand-in for the NetEase live player SDK (a video player): not the maker's code. It renders
// nothing. It keeps the data source and plays it as far as a player's listeners can tell: prepareAsync
// opens the source (an http(s) URL through the JVM's proxy settings, or a local file) on a worker
// thread and answers onPrepared, or onError when it can't be opened; start reads the stream on to its
// end, pause holds the reading, and the end of the stream answers onCompletion, a broken read
// onError. Listeners are called on the main thread.
package com.netease.neliveplayer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NELivePlayer {

    /** what of onError: the source can't be opened or read. */
    public static final int NELP_EN_UNKNOWN_ERROR = -10001;

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public interface OnDataUploadListener {
        boolean onDataUpload(String url, String data);

        boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> files);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private String mDataSource;
    private volatile InputStream mStream;
    private Thread mWorker;
    private volatile boolean mPlaying;
    private volatile boolean mReleased;

    /** The stand-in collects no statistics, so the config's upload listener is never called. */
    public static void init(Context context, NESDKConfig config) {
    }

    public static NELivePlayer create() {
        return new NELivePlayer();
    }

    /** Buffering and decoding are the real player's; the stand-in only reads the source. */
    public void setBufferStrategy(int strategy) {
    }

    public void setHardwareDecoder(boolean hardware) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setDataSource(String path) {
        mDataSource = path;
    }

    /** Nothing is rendered. */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mStream = open(mDataSource);
                } catch (IOException e) {
                    post(false);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mReleased && mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared(NELivePlayer.this);
                        }
                    }
                });
                play();
            }
        }, "NELivePlayer");
        mWorker.start();
    }

    public synchronized void start() {
        mPlaying = true;
        notifyAll();
    }

    public synchronized void pause() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public synchronized void release() {
        mReleased = true;
        mPlaying = false;
        notifyAll();
        if (mWorker != null) {
            mWorker.interrupt();
        }
        if (mStream != null) {
            try {
                mStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static InputStream open(String source) throws IOException {
        if (source == null || source.isEmpty()) {
            throw new IOException("no data source");
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return connection.getInputStream();
        }
        return new FileInputStream(source.startsWith("file://") ? new File(source.substring(7)) : new File(source));
    }

    /** Reads the opened stream while playing, to its end. */
    private void play() {
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                synchronized (this) {
                    while (!mPlaying && !mReleased) {
                        wait();
                    }
                }
                if (mReleased) {
                    return;
                }
                if (mStream.read(buffer) < 0) {
                    break;
                }
            }
            mPlaying = false;
            post(true);
        } catch (IOException e) {
            mPlaying = false;
            post(false);
        } catch (InterruptedException e) {
            // released
        } finally {
            try {
                mStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void post(final boolean completed) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                if (completed) {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(NELivePlayer.this);
                    }
                } else if (mOnErrorListener != null) {
                    mOnErrorListener.onError(NELivePlayer.this, NELP_EN_UNKNOWN_ERROR, 0);
                }
            }
        });
    }
}
