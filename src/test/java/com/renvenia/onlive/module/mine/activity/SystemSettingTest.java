package com.renvenia.onlive.module.mine.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.mine.update.UpdateService;
import com.renvenia.stubserver.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings show the size of both caches, nested files included, and clearing leaves 0K; the version and its update check, whose upgrade downloads the offered package for the installer. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

    @Test
    public void theCacheSizeShowsAndClearingEmptiesBothCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File nested = new File(context.getCacheDir(), "img/a");
        nested.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(nested, "one"))) {
            // The 2048 bytes sit two directories down in the internal cache, so the shown size
            // only adds up if subdirectories are walked.
            out.write(new byte[2048]);
        }
        File external = new File(context.getExternalCacheDir(), "two");
        try (RandomAccessFile big = new RandomAccessFile(external, "rw")) {
            // The external file makes up the rest: 1536 × 1024 − 2048 = 1,570,816 bytes. Adding
            // the 2048 above gives 1,572,864 bytes, exactly 1.5 × 1024 × 1024, which shows as
            // 1.50MB.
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

    @Test
    public void theVersionShowsAndTheCheckOffersANewerOneThatDownloadsToTheInstallerOrSaysThereIsNone() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.ll_check_update).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(TestServer.find(offer.getWindow().getDecorView(), "发现新版本 1.1.0"));
        TestServer.find(offer.getWindow().getDecorView(), "立即升级").performClick();
        assertFalse(offer.isShowing());
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The latest started service is the one the upgrade button just started.
        Intent update = started.get(started.size() - 1);
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("https://app.onlive.example/upload/app/onlive_1.1.0.apk", update.getStringExtra("APP_APK_URL"));
        // Robolectric does not run startService on its own, so the service is created here and
        // given its start command with the same intent.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda keep the intent it takes, since
        // getNextStartedActivity removes what it returns from the queue.
        TestServer.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.renvenia.onlive.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The update.apk written to the external cache must match the stub server's package byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/upload/app/onlive_1.1.0.apk")),
                Files.readAllBytes(new File(app.getExternalCacheDir(), "update.apk").toPath()));

        // Lowering the server's v_code to 1 makes the same check end in the no-update toast
        // instead of a dialog. The finally restores 2 even if the wait fails, so the shared server
        // is not left changed.
        StandInServer.setVersion("v_code", "1");
        try {
            settings.findViewById(R.id.ll_check_update).performClick();
            TestServer.idleUntil(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInServer.setVersion("v_code", "2");
        }
    }
}
