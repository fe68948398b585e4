/*
 * Tests the message screen's two tabs, system notifications and leave-message conversations,
 * across several accounts. The shared helpers pump the main looper while searching view trees for
 * text, climb from a text to its list row, and drive the delete dialog and its confirm dialog. The
 * server helper posts directly to the server with the stored token and returns the answer's "data"
 * as JSON text, so tests can check server-side results such as the unread count. Accounts are
 * switched with TestServer.logIn, and activities are built again after each switch, from the
 * intent the previous screen recorded.
 */
package com.renvenia.onlive.module.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.google.gson.JsonParser;
import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** System notifications and leave-message conversations, from PushMessageListActivity ("我的消息"). */
@RunWith(RobolectricTestRunner.class)
public class PushMessageListActivityTest {

    /** Runs the main looper (frames too) until a view under the activity shows text, for at most 30 s; returns it. */
    public static TextView await(Activity activity, String text) {
        // Each round advances looper time by 20 ms, so 1500 rounds allow 30 s of looper time. The
        // extra 10 ms real sleep gives background network threads time to post their answers.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView found = TestServer.find(activity.getWindow().getDecorView(), text);
            // isShown requires the view and all its ancestors to be visible, so text sitting in a
            // hidden view keeps the loop going.
            if (found != null && found.isShown()) {
                return found;
            }
            sleep();
        }
        // fail throws, so the return after it is never reached but is needed for the method to
        // compile.
        fail("\"" + text + "\" not shown in 30 s");
        return null;
    }

    /** Whether a view under the activity shows text, after the looper has run. */
    public static boolean shows(Activity activity, String text) {
        // Only a single 100 ms idle with no retry, so callers use this to check absence once an
        // effect has been posted, not to wait for slow answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView found = TestServer.find(activity.getWindow().getDecorView(), text);
        return found != null && found.isShown();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it, and the polling loop carries
            // on.
            Thread.currentThread().interrupt();
        }
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    private static View row(View view) {
        // The view must sit inside a RecyclerView row; otherwise the climb runs past the root and
        // the cast or the next getParent call fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks "删除" in the list dialog, then "确定" in the warning that asks to confirm it. */
    private static void deleteConfirmed(String warning) {
        // The "删除" text view may not take clicks itself, so the walk goes up to the first ancestor
        // with a click listener.
        View item = TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        while (!item.hasOnClickListeners()) {
            ViewParent parent = item.getParent();
            item = (View) parent;
        }
        item.performClick();
        // Clicking the item opens the warning, so the latest dialog is now the confirm dialog
        // rather than the list dialog.
        Dialog warn = ShadowDialog.getLatestDialog();
        assertNotNull(TestServer.find(warn.getWindow().getDecorView(), warning));
        warn.findViewById(R.id.tv_ok).performClick();
    }

    /** A call to the stand-in server with the logged-in user's token, as the app makes it; returns the answer's data. */
    private static String server(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // Params are read in name/value pairs; an odd count leaves the last name without a value
        // and the index past the end throws.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().post(form.build())
                .url("https://app.learnhub.example/api/" + path + "?token=" + LKSPUtil.getInstance().getString("USER_TOKEN")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // "data" is re-serialized as JSON text, so a number comes back as "2" and an empty
            // list as "[]", which is the form the callers compare.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data").toString();
        } catch (IOException e) {
            // Wrapping the IOException in an unchecked exception lets this be called inside
            // idleUntil lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static int unread() {
        // The answer's data must be a bare JSON number for parseInt to accept it.
        return Integer.parseInt(server("notification/noread"));
    }

    private static PushMessageListActivity openLeaveMessages() {
        PushMessageListActivity list = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        ((ViewPager) list.findViewById(R.id.v_viewPager)).setCurrentItem(1);
        return list;
    }

    /**
     * Returns the same screen, so a reply can be chained straight into await on its text.
     */
    private static LeaveMessageDetailsActivity reply(LeaveMessageDetailsActivity details, String text) {
        ((EditText) details.findViewById(R.id.et_content)).setText(text);
        details.findViewById(R.id.tv_reply).performClick();
        return details;
    }

    @Test
    public void notificationsAreListedOpenedAndMarkedReadAndDeletedAfterTheConfirm() {
        // A fresh account starts with exactly its own notifications, two of them unread, which the
        // counts below step down from.
        String phone = TestServer.freshPhone();
        TestServer.register(phone, "secret1");
        TestServer.logIn(phone, "secret1");
        assertEquals(2, unread());

        PushMessageListActivity list = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        TextView latest = await(list, "寒假期间直播课程时间调整，请留意课程表。");
        assertNotNull(await(list, "欢迎使用在线课堂，完善资料后即可提问和留言。"));
        // A notification addressed to another account must not appear in this account's list.
        assertNull(TestServer.find(list.getWindow().getDecorView(), "王老师回答了你的问题：二次函数的顶点怎么求？"));

        row(latest).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(InformMessageDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents, so the details screen is built by hand from
        // the captured intent.
        InformMessageDetailsActivity details = Robolectric.buildActivity(InformMessageDetailsActivity.class, next).setup().get();
        assertEquals("系统消息", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("寒假期间直播课程时间调整，请留意课程表。", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
        // Opening the notification marks it read on the server, taking the unread count from 2 to
        // 1.
        TestServer.idleUntil(() -> unread() == 1);

        // A long click on the welcome notice's row opens the list dialog that offers "删除".
        row(await(list, "欢迎使用在线课堂，完善资料后即可提问和留言。")).performLongClick();
        deleteConfirmed("确认删除该条通知消息?");
        assertEquals(false, shows(list, "欢迎使用在线课堂，完善资料后即可提问和留言。"));
        // The welcome notice was the one still unread, so deleting it brings the count from 1 to
        // 0.
        TestServer.idleUntil(() -> unread() == 0);
        // A newly built list reloads from the server, which shows the deletion happened there and
        // not only in the old adapter.
        PushMessageListActivity again = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        await(again, "寒假期间直播课程时间调整，请留意课程表。");
        assertEquals(false, shows(again, "欢迎使用在线课堂，完善资料后即可提问和留言。"));
    }

    @Test
    public void aConversationIsReadAndItsReplyReachesTheOtherUser() {
        TestServer.logIn("13800000002", "student1");
        // The seeded student's count is captured first rather than assumed, and the test later
        // expects exactly two fewer.
        int unreadBefore = unread();
        PushMessageListActivity list = openLeaveMessages();
        TextView latest = await(list, "记得把解题过程写完整。");
        View teacherRow = row(latest);
        // The teacher's conversation carries two unread messages before it is opened.
        assertEquals("2", ((TextView) teacherRow.findViewById(R.id.tv_unReadNum)).getText().toString());
        assertNotNull(TestServer.find(teacherRow, "王老师"));

        teacherRow.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LeaveMessageDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives the other party's user id as INTENT_USER_ID.
        assertEquals("1", next.getStringExtra("INTENT_USER_ID"));
        // The return value is ignored; the call only idles the looper so the list can react to the
        // click.
        shows(list, "");
        // The row is found again after the idle, and its badge must now be hidden, since opening
        // the conversation clears it.
        assertEquals(View.GONE, row(await(list, "记得把解题过程写完整。")).findViewById(R.id.tv_unReadNum).getVisibility());
        LeaveMessageDetailsActivity details = Robolectric.buildActivity(LeaveMessageDetailsActivity.class, next).setup().get();
        // Messages sent by the logged-in user use tv_rightContent and received ones use
        // tv_leftContent, so the id shows which side each text is on.
        assertEquals(R.id.tv_rightContent, await(details, "王老师，第三课的作业什么时候交？").getId());
        assertEquals(R.id.tv_leftContent, await(details, "周五之前交就可以。").getId());
        // Reading the conversation's two unread messages lowers the server's count by exactly two.
        TestServer.idleUntil(() -> unread() == unreadBefore - 2);

        assertEquals(R.id.tv_rightContent, await(reply(details, "好的，周五前交。"), "好的，周五前交。").getId());

        // Switches to the teacher account, so the conversation is now checked from the receiving
        // side.
        TestServer.logIn("13800000001", "teacher1");
        PushMessageListActivity teacherList = openLeaveMessages();
        View studentRow = row(await(teacherList, "好的，周五前交。"));
        assertNotNull(TestServer.find(studentRow, "小李"));
        // The teacher sees two unread from the student: the question and the new reply.
        assertEquals("2", ((TextView) studentRow.findViewById(R.id.tv_unReadNum)).getText().toString());
        studentRow.performClick();
        LeaveMessageDetailsActivity teacherDetails = Robolectric.buildActivity(LeaveMessageDetailsActivity.class,
                shadowOf(teacherList).getNextStartedActivity()).setup().get();
        await(teacherDetails, "王老师，第三课的作业什么时候交？");
        RecyclerView messages = teacherDetails.findViewById(R.id.rv_LeaveMessagedata);
        // A RecyclerView only binds rows near the screen, so it is scrolled to the end before the
        // newest message is looked for.
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        assertEquals(R.id.tv_leftContent, await(teacherDetails, "好的，周五前交。").getId());
    }

    @Test
    public void aMessageLeftOnAnIntroductionReachesThatUserWhoCanDeleteIt() {
        // The receiver is a freshly registered account, so its conversation list starts empty and
        // the "[]" checks at the end can pass.
        String phone = TestServer.freshPhone();
        UserInfoObj someone = TestServer.register(phone, "secret1");
        TestServer.logIn("13800000002", "student1");
        Intent intent = new Intent().putExtra("USER_ID", someone.user_id).putExtra("USER_NAME", "新同学").putExtra("USER_AVATAR", "");
        IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
        introduce.findViewById(R.id.tv_leave_message).performClick();
        Intent next = shadowOf(introduce).getNextStartedActivity();
        assertEquals(LeaveMessageDetailsActivity.class.getName(), next.getComponent().getClassName());
        LeaveMessageDetailsActivity details = Robolectric.buildActivity(LeaveMessageDetailsActivity.class, next).setup().get();
        // The screen shows the USER_NAME passed to the introduction page.
        assertNotNull(await(details, "新同学"));

        RecyclerView messages = details.findViewById(R.id.rv_LeaveMessagedata);
        // Sending an empty text must add no message; the 500 ms idle gives any such add time to
        // appear before the count is checked.
        reply(details, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, messages.getAdapter().getItemCount());
        await(reply(details, "你好，欢迎来上课。"), "你好，欢迎来上课。");

        TestServer.logIn(phone, "secret1");
        PushMessageListActivity list = openLeaveMessages();
        row(await(list, "你好，欢迎来上课。")).performClick();
        LeaveMessageDetailsActivity mine = Robolectric.buildActivity(LeaveMessageDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView message = await(mine, "你好，欢迎来上课。");
        // The fresh account's reply is refused with the toast, so the only message in the
        // conversation remains the received one.
        reply(mine, "谢谢");
        assertEquals("请先认证身份", ShadowToast.getTextOfLatestToast());

        // v_leftRootView is the received message's bubble, which takes the long click for
        // deletion.
        row(message).findViewById(R.id.v_leftRootView).performLongClick();
        deleteConfirmed("确认删除该条留言消息?");
        assertEquals(false, shows(mine, "你好，欢迎来上课。"));
        // The conversation named by INTENT_ID must end up empty on the server.
        TestServer.idleUntil(() -> "[]".equals(server("message/conversation", "id", mine.getIntent().getStringExtra("INTENT_ID"))));

        // The list row shows the sender's name "小李"; long-clicking it deletes the whole
        // conversation, after which the server lists none.
        row(await(list, "小李")).performLongClick();
        deleteConfirmed("确认删除该条留言消息?");
        assertEquals(false, shows(list, "小李"));
        TestServer.idleUntil(() -> "[]".equals(server("message/getConversations")));
    }
}
