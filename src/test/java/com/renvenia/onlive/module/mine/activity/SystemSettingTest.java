package com.renvenia.onlive.module.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import com.renvenia.onlive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J44, clear cache: the settings show the size of both caches, nested files included, and clearing leaves 0K. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

    @Test
    public void theCacheSizeShowsAndClearingEmptiesBothCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File nested = new File(context.getCacheDir(), "img/a");
        nested.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(nested, "one"))) {
            out.write(new byte[2048]);
        }
        File external = new File(context.getExternalCacheDir(), "two");
        try (RandomAccessFile big = new RandomAccessFile(external, "rw")) {
            big.setLength(1536 * 1024 - 2048);
        }

        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_size);
        assertEquals("1.50MB", size.getText().toString());
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("0K", size.getText().toString());
        assertFalse(nested.exists());
        assertFalse(external.exists());
    }
}
