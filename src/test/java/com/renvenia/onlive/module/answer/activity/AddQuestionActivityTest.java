/*
 * Drives AddQuestionActivity as a user would, and plays every screen it starts itself: each
 * picker, camera, album and recorder intent is popped from the shadow's started-activity queue,
 * answered with a seed file copied from stubs/server/files/inquiries, and its result fed back with
 * receiveResult. The full-path tests log a teacher in through TestServer, open the ask screen from
 * ELMainActivity's Q&A tab and, after sending, read the feed row the main screen builds for the
 * new question. The shorter tests build the ask screen directly with only the permissions they
 * need. The main field links openAskScreen to commit, so commit works only after openAskScreen in
 * the same test.
 */
package com.renvenia.onlive.module.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.module.answer.Inquiry;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.stubserver.StandInServer;

import cn.jzvd.JZVideoPlayerStandard;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Asking a question with photos or a recorded video; each camera photo is its own file, a cancelled one adds
 * none; a failed photo upload can be sent again, a removed photo leaves a plain question; an over-long local video, an
 * empty recording or a recorder that cannot start gives no video; the pickers, labelled 学段, 年级, 学科, go in order,
 * a question needs text, a voice recording must be longer than 1 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Inquiry.RealSleep.class)
public class AddQuestionActivityTest {

    /** Opens the picker that the asker started, taps the row named name and hands the result back to the asker. */
    private static void pick(AddQuestionActivity asker, int row, String name) {
        // Pops the intent the row click just started; building the picker from it gives the picker
        // the extras the asker put in, and setup brings it to resumed so its list exists.
        Intent started = shadowOf(asker).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(activityClass(started), started).setup().get();
        // The first ListView anywhere in the picker's window holds the choices.
        ListView list = Inquiry.find(picker.getWindow().getDecorView(), ListView.class);
        // getView builds a fresh row for that index, so nothing needs laying out; the assert fails
        // the test if, say, row 1 of the subject picker does not read 数学.
        View rowView = list.getAdapter().getView(row, null, list);
        assertEquals(name, ((TextView) rowView.findViewById(R.id.tv_name)).getText().toString());
        // After this click the picker's result code and intent are read from its shadow.
        rowView.findViewById(R.id.tv_name).performClick();
        // Delivers the picker's result to the asker's onActivityResult, as the system does when
        // the picker finishes.
        shadowOf(asker).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The cast cannot be checked at run time because of erasure, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so that pick needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Takes a photo with the camera the asker started: the file the camera writes, or a cancel (picture null). */
    private static void shoot(AddQuestionActivity asker, String picture) throws Exception {
        // Answers the list dialog that the preceding click on iv_image or an add cell opened.
        Inquiry.choose("拍照");
        Intent camera = shadowOf(asker).getNextStartedActivity();
        if (picture != null) {
            // The asker names where the photo must go with EXTRA_OUTPUT; copying a seed image to
            // that path does what the camera app would.
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // REPLACE_EXISTING keeps the copy working if the asker names a file that already
            // exists.
            Files.copy(Paths.get("stubs/server/files/inquiries/" + picture), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        }
        // The camera returns no data intent in either case; the result code alone tells a shot
        // from a cancel.
        shadowOf(asker).receiveResult(camera, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
    }

    /** Picks a photo (a copy of the seed's q2.png) from the album for the asker. */
    private static void album(AddQuestionActivity asker) throws IOException {
        // The album result carries file paths, so the photo must exist as a file first; the app's
        // external cache dir is writable without extra permission.
        File photo = new File(asker.getExternalCacheDir(), "album.png");
        Files.copy(Paths.get("stubs/server/files/inquiries/q2.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Inquiry.choose("相册");
        Intent album = shadowOf(asker).getNextStartedActivity();
        // Each call here comes before any photo is chosen, and the asker must then ask the album
        // for a total of 3.
        assertEquals(3, album.getIntExtra("PHOTO_TOTAL_NUM", 0));
        // SELECTED_IMAGE_PATH is an ArrayList of paths, here holding one.
        shadowOf(asker).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_IMAGE_PATH", new ArrayList<>(List.of(photo.getPath()))));
    }

    /** A camera that another app holds: MediaRecorder.start fails, as it does on a device. */
    @Implements(MediaRecorder.class)
    public static class BusyCamera extends ShadowMediaRecorder {
        /**
         * Replaces only start; every other MediaRecorder call keeps ShadowMediaRecorder's
         * behaviour, and only a test that names this shadow in its Config gets it.
         */
        @Implementation
        protected void start() {
            throw new RuntimeException("start failed.");
        }
    }

    /**
     * Set by openAskScreen and read by commit to find the feed; it stays null in tests that never
     * call openAskScreen.
     */
    private ELMainActivity main;

    /** 王老师 (an approved teacher) opens the ask screen from the Q&A tab and picks 汉语, 小学, 三年级 and 数学. */
    private AddQuestionActivity openAskScreen() {
        // Login runs the real LoginActivity and waits for it to finish, so the stored user exists
        // before the main screen is built.
        TestServer.logIn("13800000001", "teacher1");
        // Granting up front lets the app's permission checks pass without showing a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.v_fth)).setCurrentTab(2);
        // Tab 2 holds lv_answer; the wait runs the looper until the list view exists and its first
        // page has arrived from the server.
        TestServer.idleUntil(() -> main.findViewById(R.id.lv_answer) != null
                && ((ListView) main.findViewById(R.id.lv_answer)).getAdapter().getCount() > 0);
        Intent next;
        // Pops intents while each has no component; it stops after popping the first one that
        // names a component, or when the queue is empty, so the pop after the add-button click
        // reads that click's intent.
        do {
            next = shadowOf(main).getNextStartedActivity(); // past the other tabs' permission requests
        } while (next != null && next.getComponent() == null);
        main.findViewById(R.id.iv_add_question).performClick();
        next = shadowOf(main).getNextStartedActivity();
        // Built from the add button's intent so that any extras it carries reach the ask screen.
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class, next).setup().get();

        activity.findViewById(R.id.ll_language).performClick();
        // The language is chosen in a list dialog, not a picker activity.
        Inquiry.choose("汉语");
        // listMap stays null until the category answer arrives; the range, grade and subject picks
        // below wait on it.
        TestServer.idleUntil(() -> ReflectionHelpers.getField(activity, "listMap") != null); // common/getCategory answered
        activity.findViewById(R.id.ll_range).performClick();
        // Indices are positions in each picker's list: 小学 and 三年级 are first in theirs, and 数学 is
        // second among the subjects.
        pick(activity, 0, "小学");
        activity.findViewById(R.id.ll_grade).performClick();
        pick(activity, 0, "三年级");
        activity.findViewById(R.id.ll_subject).performClick();
        pick(activity, 1, "数学");
        // The picks must reach the asker's labels through onActivityResult.
        assertEquals("小学", ((TextView) activity.findViewById(R.id.tv_range)).getText().toString());
        assertEquals("数学", ((TextView) activity.findViewById(R.id.tv_subject)).getText().toString());
        return activity;
    }

    /** Sends the question and answers the feed's row for it once the feed shows it first. */
    private View commit(AddQuestionActivity activity, String content) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
        // Sends the uploads and the question; the wait ends on the success toast, which arrives
        // through the looper.
        activity.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
        // Moves the paused clock 500 ms so posts delayed up to that long run; by then the ask
        // screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        ListView feed = main.findViewById(R.id.lv_answer);
        // Polls the main screen's feed until item 0 holds the text just sent, then builds that row
        // for the caller's checks.
        TestServer.idleUntil(() -> content.equals(((AskAnswerObj) feed.getAdapter().getItem(0)).content));
        return feed.getAdapter().getView(0, null, feed);
    }

    @Test
    public void anApprovedUserAsksWithTwoPhotosAndTheQuestionShowsInTheFeed() throws Exception {
        AddQuestionActivity activity = openAskScreen();
        // Opens the 拍照 / 相册 dialog that album answers.
        activity.findViewById(R.id.iv_image).performClick();
        album(activity);
        GridView photos = activity.findViewById(R.id.gv_picture);
        assertEquals(2, photos.getAdapter().getCount()); // the photo and the add cell
        // Position 1 is the add cell; its iv_show opens the same dialog, which shoot answers with
        // the camera.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_show).performClick();
        shoot(activity, "q3.png");
        // Two photos and the add cell.
        assertEquals(3, photos.getAdapter().getCount());

        View row = commit(activity, "长方形的周长怎么算最快？");
        GridView pictures = row.findViewById(R.id.gv_img);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Both photos reach the feed, and item 0 starts with /upload/picture/, a server path
        // rather than the local album or camera file.
        assertEquals(2, pictures.getAdapter().getCount());
        assertTrue(((String) pictures.getAdapter().getItem(0)).startsWith("/upload/picture/"));
        // The grade chosen in openAskScreen shows on the row.
        assertEquals("三年级", ((TextView) row.findViewById(R.id.tv_grade)).getText().toString());
        // The delete control shows on this row, which belongs to the teacher who asked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void eachCameraPhotoKeepsItsOwnFileAndACancelledOneAddsNone() throws Exception {
        // Only the server is started: no login, and no microphone, since only the camera is used.
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built with no intent and no picks; taking photos needs no category.
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        GridView photos = activity.findViewById(R.id.gv_picture);
        activity.findViewById(R.id.iv_image).performClick();
        shoot(activity, "q1.png");
        // After q1 the grid is q1 and the add cell, so count-1 = 1 is the add cell; after q2 it is
        // index 2, and the cancelled round leaves three cells with index 2 still the add cell
        // before q3 is taken.
        for (String picture : new String[]{"q2.png", null, "q3.png"}) {
            photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).findViewById(R.id.iv_show).performClick();
            shoot(activity, picture);
            if (picture == null) {
                assertEquals("default", photos.getAdapter().getItem(2)); // still two photos and the add cell
            }
        }
        // Three distinct paths in items 0 to 2 show that each shot kept its own file; a shared
        // output file would leave the set smaller.
        Set<String> files = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            files.add((String) photos.getAdapter().getItem(i));
        }
        assertEquals(3, files.size());
    }

    @Test
    public void aFailedPhotoUploadCanBeSentAgainAndARemovedPhotoLeavesAPlainQuestion() throws Exception {
        AddQuestionActivity activity = openAskScreen();
        activity.findViewById(R.id.iv_image).performClick();
        album(activity);
        ((EditText) activity.findViewById(R.id.et_content)).setText("分数除法为什么要颠倒相乘？");
        StandInServer.stop(); // the network is down
        // The finally restarts the server even if the wait fails, so later tests in the same JVM
        // find it running.
        try {
            activity.findViewById(R.id.tv_commit).performClick();
            // The commit button becoming clickable again marks the end of the failed send.
            TestServer.idleUntil(() -> activity.findViewById(R.id.tv_commit).isClickable());
        } finally {
            TestServer.start();
        }
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());

        GridView photos = activity.findViewById(R.id.gv_picture);
        // Calls the grid's long-press listener directly for position 0, the one photo, with no row
        // view.
        photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
        // The delete entry of the dialog the long press opened removes the photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_layout).getVisibility());
        // The same text is sent again; with the photo gone the feed row's picture grid is GONE.
        View row = commit(activity, "分数除法为什么要颠倒相乘？");
        assertEquals(View.GONE, row.findViewById(R.id.gv_img).getVisibility());
    }

    @Test
    public void aLocalVideoOverOneMinuteIsNotSent() throws Exception {
        AddQuestionActivity activity = openAskScreen();
        File video = new File(activity.getExternalCacheDir(), "long.mp4");
        Files.copy(Paths.get("stubs/server/files/inquiries/video1.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The shadow returns this registered duration, 61000 ms, whatever the copied file holds,
        // so the video is just over the 60 s limit the toast names.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        activity.findViewById(R.id.iv_video).performClick();
        // 本地上传 starts a picker whose result carries the video as a file Uri.
        Inquiry.choose("本地上传");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("视频超过60s，无法上传", ShadowToast.getTextOfLatestToast());

        // Sending anyway gives a row with no video player.
        View row = commit(activity, "这个实验视频太长了，能说说要点吗？");
        assertEquals(View.GONE, row.findViewById(R.id.video_player).getVisibility());
    }

    /** The ask screen (no login needed to record) with the microphone and storage granted and room on the card, after 视频拍摄. */
    private static AddQuestionActivity recordingAllowed() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // 400 MB free
        // Built directly, with no login and no picks.
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        activity.findViewById(R.id.iv_video).performClick();
        // Leaves the recorder intent queued for the caller to pop.
        Inquiry.choose("视频拍摄");
        return activity;
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aRecorderThatCannotStartSendsTheAskerBackWithNoVideo() {
        // BusyCamera applies only in this test, through the method's Config, so the recorder's
        // start throws.
        AddQuestionActivity activity = recordingAllowed();
        Intent started = shadowOf(activity).getNextStartedActivity();
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, started).setup().get();
        // The first click tries to start recording; with start throwing, the recorder must finish
        // at once.
        recorder.findViewById(R.id.tv_record).performClick();
        assertTrue(recorder.isFinishing());
        // Whatever result the recorder set is passed back; the asker then shows 视频转化异常 and keeps
        // the video thumbnail hidden.
        shadowOf(activity).receiveResult(started, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertEquals("视频转化异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_video_show).getVisibility());
    }

    @Test
    public void aRecordingStoppedAtOnceLeavesAPlainQuestion() {
        AddQuestionActivity activity = recordingAllowed();
        Intent started = shadowOf(activity).getNextStartedActivity();
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, started).setup().get();
        // Start and stop with no looper time between them.
        recorder.findViewById(R.id.tv_record).performClick();
        recorder.findViewById(R.id.tv_record).performClick(); // the recorder wrote nothing
        shadowOf(activity).receiveResult(started, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // With no text and an empty video, sending is refused with the same toast as an empty
        // question.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入內容", ShadowToast.getTextOfLatestToast()); // the empty video is not sent
    }

    @Test
    public void aQuestionAskedWithARecordedVideoShowsItsPlayerInTheFeed() throws Exception {
        AddQuestionActivity activity = openAskScreen();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // 400 MB free
        activity.findViewById(R.id.iv_video).performClick();
        Inquiry.choose("视频拍摄");
        Intent started = shadowOf(activity).getNextStartedActivity();
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, started).setup().get();
        TextView record = recorder.findViewById(R.id.tv_record);
        record.performClick();
        // The button reading 停止录制 shows recording started, so the next click stops it.
        assertEquals("停止录制", record.getText().toString());
        record.performClick();
        assertTrue(recorder.isFinishing());
        Intent recorded = shadowOf(recorder).getResultIntent();
        File video = new File(recorded.getStringExtra("VIDEO_PATH"));
        // VIDEO_PATH must lie directly in the recorder's external files dir.
        assertEquals(recorder.getExternalFilesDir(""), video.getParentFile());
        Files.copy(Paths.get("stubs/server/files/inquiries/video1.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING); // what the camera writes
        // The path in recorded now points at a real mp4, which is what the asker uploads.
        shadowOf(activity).receiveResult(started, shadowOf(recorder).getResultCode(), recorded);

        View row = commit(activity, "这段视频里的实验步骤对吗？");
        JZVideoPlayerStandard player = row.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player plays the uploaded file's server URL: two numeric segments, then the .mp4
        // name.
        assertTrue(player.getCurrentUrl().matches("https://app.onlive.example/upload/file/\\d+/\\d+\\.mp4"));
    }

    @Test
    public void thePickersGoInOrderAndAQuestionNeedsText() {
        // No login and no permissions at first.
        TestServer.start();
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        // Each picker row shows its label.
        assertNotNull(TestServer.find(activity.findViewById(R.id.ll_range), "学段"));
        assertNotNull(TestServer.find(activity.findViewById(R.id.ll_grade), "年级"));
        assertNotNull(TestServer.find(activity.findViewById(R.id.ll_subject), "学科"));
        // Range needs a language, and grade needs a range.
        activity.findViewById(R.id.ll_range).performClick();
        assertEquals("请先选择语言", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_grade).performClick();
        assertEquals("请先选择学段", ShadowToast.getTextOfLatestToast());
        // Clears the earlier toast, so the next assert proves the subject click raised its own
        // 请先选择学段.
        ShadowToast.reset();
        activity.findViewById(R.id.ll_subject).performClick();
        assertEquals("请先选择学段", ShadowToast.getTextOfLatestToast());
        // Empty content gives 请输入內容, and nothing is started.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入內容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE); // storage only: no recording without the microphone
        // With storage but no microphone, iv_sound shows a toast and requests RECORD_AUDIO;
        // getLastRequestedPermission holds the array passed to that request.
        activity.findViewById(R.id.iv_sound).performClick();
        assertEquals("请开启录音权限", ShadowToast.getTextOfLatestToast());
        assertTrue(List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void aVoiceRecordingOfOneSecondIsNotKept() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        activity.findViewById(R.id.iv_sound).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Holds for 300 ms, under the 1 s minimum; record writes the AMR file the recorder would.
        Inquiry.record(300);
        // Runs what the release posted on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog stays open and ll_sound stays GONE, so the short recording was not kept.
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sound).getVisibility());
    }
}
