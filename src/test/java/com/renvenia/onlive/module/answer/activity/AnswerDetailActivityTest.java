/*
 * Checks the question detail screen against TestServer data. open builds AnswerDetailActivity for
 * an id and returns once the list holds more than its header and the question text is set. The
 * main test then works on that one activity in order: display, picture tap, deleting its own
 * answer, paging after a failure and the unapproved answer tap. It ends by opening a second
 * question to check that a refresh empties the list. The current user is written straight into
 * LKSPUtil under USER_TOKEN and USER_ID, and that is what marks the posted answer as mine.
 */
package com.renvenia.onlive.module.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.AnswerObj;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.answer.Inquiry;
import com.renvenia.onlive.module.mine.MineTests;
import com.renvenia.onlive.module.mine.selectPicture.activity.PhotoShowActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * A question's detail with its pictures, voice and answers; only my own answer can be deleted; answering needs approval;
 * a next page that fails to come is asked for again; a refresh after the last answer went empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerDetailActivityTest {

    /**
     * The count must exceed 1 because position 0 is the question header, so open waits for at
     * least one answer row and cannot be used on a question with no answers.
     */
    private static AnswerDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("INTENT_ID", id);
        AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        TestServer.idleUntil(() -> list.getAdapter().getCount() > 1 && ((TextView) activity.findViewById(R.id.tv_ask_content)).length() > 0);
        return activity;
    }

    @Test
    public void theQuestionItsPicturesAndAnswersShowAndOnlyMyAnswerIsDeleted() {
        TestServer.start();
        UserInfoObj me = TestServer.register(TestServer.freshPhone(), "secret1");
        // Posted through the API with the new user's token, so this answer belongs to the user the
        // screen will treat as current.
        Inquiry.post("inquiry/answer", me.token, "id", "23", "content", "先把分母去掉再算。");
        // Written before the activity is built, so the screen reads this user as the one logged
        // in.
        LKSPUtil.getInstance().put("USER_TOKEN", me.token);
        LKSPUtil.getInstance().put("USER_ID", me.user_id);
        AnswerDetailActivity activity = open("23");
        ListView list = activity.findViewById(R.id.lv_data);

        assertEquals("这两道题的解法对吗？图里是我的步骤。", ((TextView) activity.findViewById(R.id.tv_ask_content)).getText().toString());
        assertEquals("小李", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        // Found among the broadcasts the application has recorded.
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "UPDATE_FIND_LIST".equals(sent.getAction()))); // the hit was counted
        // For example, an adapter count of 4 means 3 answers and the label "全部回答(3)".
        int answers = list.getAdapter().getCount() - 1; // the question is the list's header
        assertTrue(answers >= 3);
        assertEquals("全部回答(" + answers + ")", ((TextView) activity.findViewById(R.id.tv_answer_num)).getText().toString());
        GridView pictures = activity.findViewById(R.id.gv_img);
        assertEquals(2, pictures.getAdapter().getCount());
        // The grid view at index 1 is built straight from the adapter; tapping its image opens
        // PhotoShowActivity at that index with both picture paths.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_show).performClick();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("PHOTO_INDEX", -1));
        assertEquals(List.of("/inquiries/q1.png", "/inquiries/q2.png"), photos.getStringArrayListExtra("CURRENT_PHOTO_LIST"));

        // The answer just posted comes first after the header.
        AnswerObj mine = (AnswerObj) list.getAdapter().getItem(1);
        assertEquals("先把分母去掉再算。", mine.content);
        // Answer "1" belongs to another user, so it shows no delete button but does show its
        // picture.
        View teacher = Inquiry.row(list, "1");
        assertEquals(View.GONE, teacher.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.iv_answer_img).getVisibility());
        View delete = Inquiry.row(list, mine.id).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting happens only after the dialog's ok button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // This broadcast makes the detail reload. Afterwards the adapter count equals the old
        // answer count, one header plus one answer fewer, for example 4 rows becoming 3.
        activity.sendBroadcast(new Intent("UPDATE_ANSWER_LIST"));
        TestServer.idleUntil(() -> list.getAdapter().getCount() == answers);
        assertEquals(-1, Inquiry.position(list, mine.id));
        // Drives a next-page load that fails on this list; the page field must not move forward
        // because of it.
        MineTests.nextPageAfterAFailure(list, answers);
        assertEquals(2, (int) ReflectionHelpers.getField(activity, "page")); // page 2 asked for again, not page 3

        activity.findViewById(R.id.tv_ask).performClick(); // not approved (AnswerActivityTest answers as an approved user)
        assertEquals("请先认证身份", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // This question gets exactly one answer. The answer is deleted through the API behind the
        // screen's back, and the pull-down refresh must then shrink the list to the header instead
        // of keeping the old row.
        String asked = Inquiry.ask(me.token, "只有一个回答的问题");
        Inquiry.post("inquiry/answer", me.token, "id", asked, "content", "唯一的回答。");
        ListView one = open(asked).findViewById(R.id.lv_data);
        Inquiry.post("inquiry/delAnswer", me.token, "id", ((AnswerObj) one.getAdapter().getItem(1)).id);
        MineTests.pullDown(one);
        TestServer.idleUntil(() -> one.getAdapter().getCount() == 1); // the question alone
    }

    @Test
    public void aVoiceQuestionPlaysItsRecording() {
        TestServer.start();
        AnswerDetailActivity activity = open("21");
        View voice = activity.findViewById(R.id.ll_voice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick(); // the recording cannot be read yet (as on a broken network): the next tap tries again
        // Registers media for the recording's data source with a duration of 1000 ms and no
        // preparation delay. The first tap found no such media, so only the second tap can prepare
        // the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://app.example/inquiries/voice1.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        voice.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the player reports it is prepared
        // While the recording plays, the voice icon holds an AnimationDrawable.
        assertTrue(((ImageView) activity.findViewById(R.id.iv_voice)).getDrawable() instanceof AnimationDrawable);
    }
}
