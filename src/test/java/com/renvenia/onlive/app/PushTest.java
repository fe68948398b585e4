/*
 * Checks, through Robolectric, two effects of the app's push setup. After one looper pass at start
 * a device id is stored, and the application singleton is the Robolectric application.
 * Notification taps are simulated by handing a UMessage with type and id extras to PushAgent and
 * reading back which activity was started, if any.
 */
package com.renvenia.onlive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.home.activity.PushMessageListActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app registers for push at start, and a tapped notification opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A tap on a notification whose extras are type and, when id is not null, id; the result is
     * the activity started in response, or null.
     */
    private static Intent click(String type, String id) {
        UMessage msg = new UMessage();
        msg.extra.put("type", type);
        if (id != null) {
            msg.extra.put("id", id);
        }
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).deliverNotificationClick(msg);
        // Lets anything the click handler posted to the main thread run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the application's queue, so each call sees only what its own click started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startRegistersAndAClickOpensTheLinkedScreen() {
        // Lets start-up work posted by the application run before the stored device id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TextUtils.isEmpty(LKSPUtil.getInstance().getString("DEVICE_ID")));
        assertSame(RuntimeEnvironment.getApplication(), ELApplication.getInstance());

        // An inquiry tap opens the answer detail with the id passed on as INTENT_ID; a Message tap
        // with no id opens the push list; an im tap starts nothing.
        Intent question = click("inquiry", "7");
        assertEquals(AnswerDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("7", question.getStringExtra("INTENT_ID"));
        assertEquals(PushMessageListActivity.class.getName(), click("Message", null).getComponent().getClassName());
        assertNull(click("im", "3"));
    }
}
