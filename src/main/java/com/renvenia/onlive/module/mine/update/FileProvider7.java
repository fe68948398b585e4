package com.renvenia.onlive.module.mine.update;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The Uri that lets another app (camera, installer) reach one of our files: from Android 7 on a
 * FileProvider content Uri (authority packageName + ".fileprovider"), before it a file Uri.
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
