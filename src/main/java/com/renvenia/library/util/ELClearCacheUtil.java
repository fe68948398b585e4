/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up the recursive sizes of both and formats the total. clearAllCache deletes everything inside
 * both but keeps the two directories themselves. A null directory, such as a missing external
 * cache, counts as empty in both paths.
 */
package com.renvenia.library.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The size of the app's cache folders (internal, and external when there is one) and their clearing.
 */
public class ELClearCacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null; getFolderSize counts that as 0 bytes.
        return getFormatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file or an unreadable directory, so nothing is deleted
        // then.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The directory is emptied first because File.delete removes only empty directories.
            // Failed deletes are ignored.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // No listing means a plain file, so its own length is counted.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Under 1 KB is "0K" (the text shown after clearing); above, KB, MB, GB or TB with two
     * decimals.
     */
    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // For example, 3,145,728 bytes is 3072 KB; the loop divides once and gives "3.00MB".
        double value = size / 1024;
        if (value < 1) {
            return "0K";
        }
        int unit = 0;
        // The unit cap keeps anything larger in TB, e.g. "2048.00TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
