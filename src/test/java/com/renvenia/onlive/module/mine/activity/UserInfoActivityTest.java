/*
 * Exercises the profile editor through real clicks. The avatar goes through the camera and crop
 * screens, whose results are faked with answer and cancel, and the gender and name go through a
 * chooser and the edit-name screen. Each change is checked in three places: the preferences
 * LKSPUtil holds, the record onServer returns, and the text on this screen or the Mine tab. Each
 * test starts from freshUser, so the placeholder text is showing before the change.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.mine.MineTests.choose;
import static com.renvenia.onlive.module.mine.MineTests.fetch;
import static com.renvenia.onlive.module.mine.MineTests.freshUser;
import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.mineTab;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static com.renvenia.onlive.module.mine.MineTests.onServer;
import static com.renvenia.onlive.module.mine.MineTests.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.main.activity.ELMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The avatar (camera, crop, upload), the gender and the name, kept by the server and shown on the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The camera or crop screen that info asked for: it leaves a photo at the Uri the app gave and answers. */
    private static byte[] answer(UserInfoActivity info, String action, String tag) {
        IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] bytes = photo(new File(output.getPath()), tag);
        // The result carries no data Intent, so the app must read the photo back from the Uri it
        // passed as EXTRA_OUTPUT. The file is written before this line for that reason.
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, null);
        return bytes;
    }

    @Test
    public void aCroppedCameraPhotoBecomesTheAvatar() {
        freshUser();
        ELMainActivity main = mineTab();
        main.findViewById(R.id.ll_user_info).performClick();
        UserInfoActivity info = launch(UserInfoActivity.class, next(main, UserInfoActivity.class));

        info.findViewById(R.id.ll_user_head).performClick();
        choose("拍照");
        // With no permissions granted yet, the first choice of the camera ends in the permission
        // toast.
        assertEquals("请检查拍照/SD卡管理权限是否开启!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.ll_user_head).performClick();
        choose("拍照");
        answer(info, MediaStore.ACTION_IMAGE_CAPTURE, "camera");
        // Only the cropped photo's bytes are kept, since they are what the server must end up
        // holding.
        byte[] cropped = answer(info, "com.android.camera.action.CROP", "cropped");

        // The avatar path is stored only once the upload has answered, so its appearance marks the
        // end of the round trip.
        TestServer.idleUntil(() -> !LKSPUtil.getInstance().getString("USER_AVATAR").isEmpty());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String avatar = LKSPUtil.getInstance().getString("USER_AVATAR");
        assertEquals(avatar, onServer().title);
        // The stored avatar is a path, joined here to the server host. fetch yields text, which is
        // turned back into UTF-8 bytes for the compare.
        assertArrayEquals(cropped, fetch(new Request.Builder().url("https://app.school.example" + avatar).build())
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "UPDATE_USER_AVATAR".equals(intent.getAction())));

        shadowOf(info).clearNextStartedActivities(); // the permission requests of the first try
        info.findViewById(R.id.ll_user_head).performClick(); // the camera, then the crop screen, closed without a photo
        choose("拍照");
        cancel(info);
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        info.findViewById(R.id.ll_user_head).performClick();
        choose("拍照");
        answer(info, MediaStore.ACTION_IMAGE_CAPTURE, "camera");
        cancel(info);
        // Idling runs anything the cancelled crop would start before the loading dialog and the
        // stored avatar are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(info.getLoading().isShowing()); // the last crop's picture is not sent again
        assertEquals(avatar, LKSPUtil.getInstance().getString("USER_AVATAR"));
    }

    /**
     * Answers the latest camera or crop request with RESULT_CANCELED and no data.
     */
    private static void cancel(UserInfoActivity info) {
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void theGenderIsKeptAndShown() {
        freshUser();
        UserInfoActivity info = launch(UserInfoActivity.class, new Intent());
        assertEquals("请设置", text(info, R.id.tv_sex));
        info.findViewById(R.id.ll_user_sex).performClick();
        choose("保密");
        TestServer.idleUntil(() -> "保密".equals(text(info, R.id.tv_sex)));
        // The label shown and the stored value differ: the preference and the server keep
        // "secret", not the chooser's text.
        assertEquals("secret", LKSPUtil.getInstance().getString("USER_SEX"));
        assertEquals("secret", onServer().gender);
    }

    @Test
    public void theNameIsKeptAndShownHereAndOnTheMineTab() {
        freshUser();
        ELMainActivity main = mineTab();
        TextView mineName = main.findViewById(R.id.tv_user_name);
        assertEquals("请设置", mineName.getText().toString());
        main.findViewById(R.id.ll_user_info).performClick();
        UserInfoActivity info = launch(UserInfoActivity.class, next(main, UserInfoActivity.class));
        assertEquals("请设置", text(info, R.id.tv_name));

        info.findViewById(R.id.ll_user_name).performClick();
        IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(EditNameActivity.class.getName(), asked.intent.getComponent().getClassName());
        EditNameActivity edit = launch(EditNameActivity.class, asked.intent);
        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText(" 小周 ");
        edit.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edit screen's result is delivered as RESULT_CANCELED, yet the new name still appears
        // below, so the update does not rest on RESULT_OK.
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // The Mine tab updates by itself, so the wait is on its TextView; contentEquals compares
        // the CharSequence without converting it.
        TestServer.idleUntil(() -> "小周".contentEquals(mineName.getText()));
        assertEquals("小周", text(info, R.id.tv_name));
        assertEquals("小周", onServer().username);
    }
}
