package com.renvenia.library.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ELClearCacheUtilTest {

    @Test
    public void sizeCountsBothCachesAndNestedFilesThenClearingLeavesZero() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("0K", ELClearCacheUtil.getTotalCacheSize(context));

        File nested = new File(context.getCacheDir(), "img/a");
        nested.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(nested, "one"))) {
            out.write(new byte[2048]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalCacheDir(), "two"))) {
            out.write(new byte[1024]);
        }
        assertEquals("3.00KB", ELClearCacheUtil.getTotalCacheSize(context));

        try (RandomAccessFile big = new RandomAccessFile(new File(context.getCacheDir(), "big"), "rw")) {
            big.setLength(1536 * 1024 - 3072);
        }
        assertEquals("1.50MB", ELClearCacheUtil.getTotalCacheSize(context));

        ELClearCacheUtil.clearAllCache(context);
        assertEquals("0K", ELClearCacheUtil.getTotalCacheSize(context));
    }
}
