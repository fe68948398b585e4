/*
 * Exercises ELMainActivity for a freshly registered user whose token is stored before each test.
 * Asynchronous results are awaited with TestServer.idleUntil and read through Robolectric shadows:
 * the started services for the update download, the latest dialog, the latest toast and the
 * activity's finishing flag. The Config swaps in the empty RealTabHost and RealTabSpec shadows so
 * the tab labels land in the TabWidget the first test reads. Only the forced-upgrade test changes
 * StandInServer's version flag, and it resets that flag in finally so other tests see the optional
 * offer.
 */
package com.renvenia.onlive.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.mine.update.UpdateService;
import com.renvenia.stubserver.StandInServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** The main screen's tabs, the device token upload, the update offer and leaving with back twice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ELMainActivityTest.RealTabHost.class, ELMainActivityTest.RealTabSpec.class})
public class ELMainActivityTest {

    /** Robolectric's TabHost shadow puts tab indicators on the host, not on its TabWidget; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Paired with RealTabHost so the real TabSpec code builds each tab's indicator view.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // The application whose shadow grants or denies permissions and records the services the
    // screen starts.
    private final Application app = RuntimeEnvironment.getApplication();
    private UserInfoObj user;

    @Before
    public void logIn() {
        TestServer.start();
        // A fresh phone per test avoids a duplicate-number rejection from users registered by
        // earlier tests.
        user = TestServer.register(TestServer.freshPhone(), "secret1");
        LKSPUtil.getInstance().put("USER_TOKEN", user.token);
        // Storage is granted up front so the upgrade click starts the download directly; the
        // permission test denies it again before building the screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Draining here lets the push service's token arrive before the main screen is built, as
        // it would during the splash on a phone.
        shadowOf(Looper.getMainLooper()).idle(); // the push service's device token arrives (during the splash on a phone)
    }

    private void assertTheUpgradeDownloads() {
        // Reads the last started service, so the download must be the most recent start, whatever
        // the screen started before it.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent update = started.get(started.size() - 1);
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("https://app.onlive.example/upload/app/onlive_1.1.0.apk", update.getStringExtra("APP_APK_URL"));
    }

    private static void pressBack(ELMainActivity main) {
        // Sends a down and then an up event, the pair a real key press produces.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Dialog awaitOffer() {
        // Waits for the first dialog of any kind, so the update offer has to be the first dialog
        // the screen shows.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        return offer;
    }

    @Test
    public void fiveTabsTheDeviceUploadedAnUpgradeOfferedAndBackTwiceLeaves() {
        ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        TabWidget tabs = ((FragmentTabHost) main.findViewById(R.id.v_fth)).getTabWidget();
        String[] names = main.getResources().getStringArray(R.array.el_tabName);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            // Compares labels by position, so the tab order must match the order of the string
            // array.
            assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_tabHost)).getText().toString());
        }

        Dialog offer = awaitOffer();
        assertTrue(shadowOf(offer).isCancelable());
        assertNotNull(TestServer.find(offer.getWindow().getDecorView(), "发现新版本 1.1.0"));
        // The upgrade button both dismisses the offer and, with storage granted, starts
        // UpdateService at once.
        TestServer.find(offer.getWindow().getDecorView(), "立即升级").performClick();
        assertFalse(offer.isShowing());
        assertTheUpgradeDownloads();

        // The device id is uploaded asynchronously, so the server is polled until it records one
        // for this user before the value is compared with the stored DEVICE_ID.
        TestServer.idleUntil(() -> StandInServer.deviceId(user.user_id) != null);
        assertEquals(LKSPUtil.getInstance().getString("DEVICE_ID"), StandInServer.deviceId(user.user_id));

        // The two presses run without idling between them, so no clock time passes and the second
        // press falls inside the exit window the first one opened.
        pressBack(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpgradeAsksForStorageAndStartsOnlyWhenItIsGranted() {
        // Denying storage sends the upgrade click down the permission-request path instead of
        // starting the download.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // so the home tab's request is not left open
        ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        TestServer.find(awaitOffer().getWindow().getDecorView(), "立即升级").performClick();
        assertEquals("请检查SD卡管理权限是否开启!", ShadowToast.getTextOfLatestToast());

        // The result is delivered with the request code and permissions the screen itself asked
        // with, so it reaches the screen's matching handler.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denied result must not start UpdateService; the stream checks every started service,
        // not only the last one.
        assertFalse("nothing downloads when storage is denied", shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> UpdateService.class.getName().equals(started.getComponent().getClassName())));
        // Granting in the shadow as well keeps the application's permission state consistent with
        // the granted result delivered next.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTheUpgradeDownloads();
    }

    @Test
    public void aForcedUpgradeCannotBeSetAsideWithoutLeaving() {
        // A forced version makes the offer non-cancelable, and its dismiss button closes the
        // screen instead.
        StandInServer.setVersion("is_force", "1");
        try {
            ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
            Dialog offer = awaitOffer();
            assertFalse(shadowOf(offer).isCancelable());
            TestServer.find(offer.getWindow().getDecorView(), "下次再说").performClick();
            assertTrue(main.isFinishing());
        } finally {
            // StandInServer's version flag is static state, so it is restored even when an
            // assertion fails.
            StandInServer.setVersion("is_force", "0");
        }
    }
}
