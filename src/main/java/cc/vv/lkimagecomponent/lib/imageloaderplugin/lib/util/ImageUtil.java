/*
 * Helpers for the image loader. It turns a LoadConfig's local source into a Uri, makes a
 * main-thread Handler on first use, converts dp to pixels and reads a file's real image format
 * from its header bytes.
 */
package cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.util;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.Contants;
import cc.vv.lkimagecomponent.lib.imageloaderplugin.lib.LoadConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：图片加载工具
 */
public class ImageUtil {

    private static Handler mainHandler;

    /**
     * The Uri of a local source (file path, drawable or raw id, asset, content), or null when the
     * request has none of them.
     */
    public static Uri buildUriByType(LoadConfig config) {
        // Sources are tried in a fixed order: file path, then drawable id, then raw id, then asset
        // path, then content string. The first one present wins, so a config with both a file path
        // and a resId loads the file.
        if (!TextUtils.isEmpty(config.getFilePath())) {
            return Uri.fromFile(new File(config.getFilePath()));
        }
        // An id counts only when it is above 0; a resId of 0 falls back to the raw id.
        int id = config.getResId() > 0 ? config.getResId() : config.getRawId();
        if (id > 0) {
            return Uri.parse(Contants.ANDROID_RESOURCE + config.getContext().getPackageName() + Contants.FOREWARD_SLASH + id);
        }
        if (!TextUtils.isEmpty(config.getAssertspath())) {
            return Uri.parse(Contants.ASSETS_PATH + config.getAssertspath());
        }
        // A content string that doesn't start with the content prefix is ignored, and the result
        // is null.
        if (!TextUtils.isEmpty(config.getContentProvider()) && config.getContentProvider().startsWith(Contants.ANDROID_CONTENT)) {
            return Uri.parse(config.getContentProvider());
        }
        return null;
    }

    /**
     * synchronized so that concurrent first callers share one Handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static int dip2px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 1.5 is 15 +
        // 0.5, which gives 15.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The image type from the file's first bytes: "gif", "png", "jpg", or "" when unknown.
     */
    public static String getRealType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // Files shorter than 4 bytes and read errors both give the unknown result.
            if (in.read(head) < 4) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        // Java bytes are signed, so values above 0x7F are masked with 0xFF before comparing.
        // Unmasked, the byte 0x89 reads as -119 and would never match.
        if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) {
            return "jpg";
        }
        return "";
    }
}
