/*
 * Each start command runs one download. onStartCommand checks the URL, enqueues an OkHttp call and
 * returns at once; the callback then streams the body to a fixed file and launches the installer.
 * Both callback paths end with stopSelf for that start id, which stops the service only when that
 * id is the latest start.
 */
package com.renvenia.onlive.module.mine.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.vv.lklibrary.log.LogOperate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version's package from the "APP_APK_URL" extra into the app's external cache,
 * then offers it to the installer.
 */
public class UpdateService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A restarted service can receive a null intent; that case and a missing URL end this
        // start right away.
        String url = intent == null ? null : intent.getStringExtra("APP_APK_URL");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The same file name is used each time, so a new download overwrites the previous package.
        final File apk = new File(getExternalCacheDir(), "update.apk");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogOperate.e("下载失败", e);
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-success status becomes an IOException, so it takes the same
                        // logging path as a read failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                    install(apk);
                } catch (IOException e) {
                    LogOperate.e("下载失败", e);
                } finally {
                    // Closing the response releases the body stream and connection whatever
                    // happened above.
                    response.close();
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider7.getUriForFile(this, apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service context; the read grant lets the
        // installer open the content Uri that FileProvider7 returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
