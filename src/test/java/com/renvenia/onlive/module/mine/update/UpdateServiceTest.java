package com.renvenia.onlive.module.mine.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;

import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseOut.FileParseObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** J5/J44, upgrade: UpdateService downloads APP_APK_URL and offers the file to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void downloadedPackageGoesToTheInstaller() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "new.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("package bytes".getBytes("UTF-8"));
        out.close();
        Map<String, File> files = new HashMap<>();
        files.put("files", apk);
        final FileParseObj[] uploaded = new FileParseObj[1];
        LKHttp.upLoad("http://app.onlive.example/api/common/uplaodFile", files, FileParseObj.class, new CallBack<FileParseObj>() {
            @Override
            public void onSuccess(String flag, FileParseObj result) {
                uploaded[0] = result;
            }
        }, false);
        TestServer.idleUntil(() -> uploaded[0] != null);

        Intent start = new Intent(app, UpdateService.class).putExtra("APP_APK_URL", "http://app.onlive.example" + uploaded[0].data.path);
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        TestServer.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.renvenia.onlive.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(install[0].getData().getPath().endsWith("/update.apk"));
        File downloaded = new File(app.getExternalCacheDir(), "update.apk");
        assertEquals("package bytes", new String(Files.readAllBytes(downloaded.toPath()), "UTF-8"));
    }
}
