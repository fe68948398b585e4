/*
 * Checks the teacher authentication screen in two ways. The first test stores each approval state
 * with a real name and expects the commit label and name fields to follow that state. The second
 * walks a new user through the form. Commit names the first missing field. The certificate comes
 * from the camera, and the letter comes from the gallery after a cancelled camera attempt. Once
 * both uploads are in, the submission finishes the screen. Then the saved state, the server record
 * and the profile page's certificate image are compared with what was sent.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.mine.MineTests.choose;
import static com.renvenia.onlive.module.mine.MineTests.freshUser;
import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static com.renvenia.onlive.module.mine.MineTests.onServer;
import static com.renvenia.onlive.module.mine.MineTests.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Teacher authentication, its screen in each state, and the details it sends (the teacher's profile page then shows the certificates). */
@RunWith(RobolectricTestRunner.class)
public class AuthenticActivityTest {

    /**
     * The preferences the screen reads its state and name from, and writes the submitted result
     * to.
     */
    private final LKSPUtil sp = LKSPUtil.getInstance();

    /**
     * FileProvider keeps the folders of the first app it served in a static cache, while each Robolectric test has
     * folders of its own: emptied before and after this test so that it and later tests (SystemSettingTest's upgrade) get theirs.
     */
    @Before
    @After
    public void forgetFileProviderFolders() throws ReflectiveOperationException {
        // The field is private, so it is reached by reflection; clearing the map makes the next
        // FileProvider call build its folders from the current app.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void commitAndExpect(AuthenticActivity screen, String toast) {
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachStateShowsItsButtonAndOnlyTheLastTwoTakeNewDetails() {
        // Five cases, pairing each stored state with the label the commit button must show for it.
        String[][] states = {{"unapprove", "待审核"}, {"approving", "审核中"}, {"approved", "已审核"},
                {"approve_fail", "审核失败,重新提交"}, {"", "提交认证信息"}};
        sp.put("USER_REAL_NAME", "王明");
        for (String[] state : states) {
            sp.put("AUTHENTIC_STATE", state[0]);
            AuthenticActivity screen = launch(AuthenticActivity.class, new Intent());
            assertEquals(state[1], text(screen, R.id.tv_commit));
            // Only the empty state and approve_fail show et_name and hide tv_name, which then
            // stays empty; every other state shows the stored real name read-only.
            boolean editable = state[0].isEmpty() || state[0].equals("approve_fail");
            assertEquals(editable ? View.VISIBLE : View.GONE, screen.findViewById(R.id.et_name).getVisibility());
            assertEquals(editable ? View.GONE : View.VISIBLE, screen.findViewById(R.id.tv_name).getVisibility());
            assertEquals(editable ? "" : "王明", text(screen, R.id.tv_name));
        }
    }

    @Test
    public void theDetailsAndBothCertificatesGoForReview() {
        freshUser();
        // Camera and storage permissions are granted first, so choosing 拍照 or 相册 below can go on
        // to start the camera or the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AuthenticActivity screen = launch(AuthenticActivity.class, new Intent());
        // Each commit names the first empty field: the name, then the ID number, then the teacher
        // certificate.
        commitAndExpect(screen, "请输入姓名");
        ((EditText) screen.findViewById(R.id.et_name)).setText("周老师");
        commitAndExpect(screen, "请输入身份证号");
        ((EditText) screen.findViewById(R.id.et_card)).setText("110101199001010022");
        commitAndExpect(screen, "请上传教师资格证");

        screen.findViewById(R.id.iv_certificate).performClick();
        choose("拍照");
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is handed a content Uri from FileProvider, which is why its cached folders
        // are cleared around this test.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The image is written to the file the camera output is expected to land in, then the
        // camera reports RESULT_OK with no data intent, as a camera that wrote to EXTRA_OUTPUT
        // would.
        photo(new File(screen.getExternalFilesDir(""), "head.jpg"), "certificate");
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload does not finish on the click, so commit is polled until it moves on to asking
        // for the letter.
        TestServer.idleUntil(() -> commitShows(screen, "请上传讲师聘书"));

        screen.findViewById(R.id.iv_letter).performClick(); // the camera closed without a photo sends no letter
        choose("拍照");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs whatever the cancelled result posted, so the loading dialog
        // check sees the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getLoading().isShowing());
        commitAndExpect(screen, "请上传讲师聘书");

        screen.findViewById(R.id.iv_letter).performClick();
        choose("相册");
        IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery hands back a file Uri to an image in the external cache folder, as the
        // result's data.
        File picked = new File(screen.getExternalCacheDir(), "letter.jpg");
        photo(picked, "letter");
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestServer.idleUntil(() -> {
            // Counting toasts instead of reading the latest one: once the letter is in, commit
            // submits without showing a toast, so an unchanged count ends the loop.
            int toasts = ShadowToast.shownToastCount();
            screen.findViewById(R.id.tv_commit).performClick(); // asks for the letter again until its upload is in
            return ShadowToast.shownToastCount() == toasts;
        });
        // The submission is its own request, and the screen finishes only when that request
        // succeeds.
        TestServer.idleUntil(screen::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        assertEquals("unapprove", sp.getString("AUTHENTIC_STATE"));
        UserInfoObj kept = onServer();
        assertEquals("周老师", kept.truename);
        assertEquals("110101199001010022", kept.idcard);
        assertEquals("unapprove", kept.approvalStatus);
        // The certificate path kept locally is the one the server stored as faceImg, and both
        // images come back as upload paths.
        assertEquals(sp.getString("TEACHER_CERTIFICATE"), kept.faceImg);
        assertTrue(kept.faceImg.startsWith("/upload/picture/"));
        assertTrue(kept.backImg.startsWith("/upload/picture/"));
        assertEquals("待审核", text(launch(AuthenticActivity.class, new Intent()), R.id.tv_commit));

        // The same user's profile page shows iv_cert once the record is loaded, and tapping it
        // passes the stored certificate path to ImageShowActivity.
        Intent mine = new Intent().putExtra("USER_ID", kept.user_id);
        IntroduceActivity page = launch(IntroduceActivity.class, mine);
        TestServer.idleUntil(() -> page.findViewById(R.id.iv_cert).getVisibility() == View.VISIBLE);
        assertNotNull(TestServer.find(page.getWindow().getDecorView(), "周老师"));
        page.findViewById(R.id.iv_cert).performClick();
        assertEquals(kept.faceImg, next(page, ImageShowActivity.class).getStringExtra("IMAGE_PATH"));
    }

    /** Commits once more: true when the screen now asks for the second certificate (the first one is in). */
    private static boolean commitShows(AuthenticActivity screen, String toast) {
        screen.findViewById(R.id.tv_commit).performClick();
        return toast.equals(ShadowToast.getTextOfLatestToast());
    }
}
