/*
 * Walks a new user from the study card screen through activation. The activate screen rejects each
 * missing field in turn, and the three list pickers fill district, school and grade. The server
 * refuses an unknown code and a used one before it accepts a fresh code. The helpers
 * clickAndExpect and pick both act on the field activate, so that field must be assigned before
 * either runs. After success the test checks the saved state locally and on the server, then
 * resumes the card screen to see it redrawn.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.mine.MineTests.activateOnServer;
import static com.renvenia.onlive.module.mine.MineTests.freshUser;
import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static com.renvenia.onlive.module.mine.MineTests.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The study card's state, and activating it with a district, school and grade from common/getClass and a card number. */
@RunWith(RobolectricTestRunner.class)
public class ActivateCardActivityTest {

    private ActivateCardActivity activate;

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares with the most recent toast, so it suits checks that answer synchronously on the
     * click, before any network call.
     */
    private void clickAndExpect(int id, String toast) {
        activate.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks name in the list screen that the row opens (AreaChoose, SchoolChoose or GradeChoose) and hands its answer back. */
    private void pick(int row, Class<? extends Activity> screen, String name) {
        activate.findViewById(row).performClick();
        // The row starts its picker for a result, so the started intent is read from the shadow
        // and checked to target the expected picker class before it is launched.
        IntentForResult asked = shadowOf(activate).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        Activity list = launch(screen, asked.intent);
        // Tapping the named row finishes the picker, and its result code and intent are fed back
        // to the activate screen as the system would return them; this is how tv_area and the
        // later rows get filled.
        TestServer.find(list.getWindow().getDecorView(), name).performClick();
        assertTrue(list.isFinishing());
        shadowOf(activate).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void anUnusedCardMakesTheStudentApprovedAndAnUnknownOrUsedOneIsRefused() {
        TestServer.start();
        // A separately registered account uses this card on the server first, so the second
        // refused case below meets a card that is already used.
        activateOnServer(TestServer.register(TestServer.freshPhone(), "secret1").token, "EC20260002");
        freshUser();
        // The card screen is built through a controller and kept, so it can be paused and resumed
        // at the end to show the new state.
        ActivityController<EducationCardActivity> card = Robolectric.buildActivity(EducationCardActivity.class).setup();
        assertEquals("未激活", text(card.get(), R.id.tv_activate_state));
        card.get().findViewById(R.id.tv_activate).performClick();
        activate = launch(ActivateCardActivity.class, next(card.get(), ActivateCardActivity.class));

        // District is asked for first, and the school and grade rows refuse to open until the row
        // before them has a choice.
        clickAndExpect(R.id.tv_activate, "请选择区域");
        clickAndExpect(R.id.ll_school, "请先选择区域");
        // The district list arrives over the network, so the area row is clicked until the picker
        // it starts carries a non-empty AREA_LIST; pick's own click afterwards starts the picker
        // that is actually used.
        TestServer.idleUntil(() -> {
            activate.findViewById(R.id.ll_area).performClick();
            return !((List<?>) shadowOf(activate).getNextStartedActivityForResult().intent.getSerializableExtra("AREA_LIST")).isEmpty();
        });
        pick(R.id.ll_area, AreaChooseActivity.class, "东城区");
        assertEquals("东城区", text(activate, R.id.tv_area));
        clickAndExpect(R.id.ll_grade, "请先选择学校");
        clickAndExpect(R.id.tv_activate, "请选择学校");
        pick(R.id.ll_school, SchoolChooseActivity.class, "第一中学");
        pick(R.id.ll_grade, GradeChooseActivity.class, "初二");
        assertEquals("初二", text(activate, R.id.tv_grade));
        ((EditText) activate.findViewById(R.id.et_number)).setText("20260117");
        // District, school, grade and student number are filled at this point, so the code is the
        // only field still missing.
        clickAndExpect(R.id.tv_activate, "请输入激活码");

        // Each refusal comes from the server, so its toast is polled; the screen must stay open so
        // the next code can be tried on the same screen.
        for (String[] refused : new String[][]{{"EC99999999", "激活码无效"}, {"EC20260002", "该学习卡已被使用"}}) {
            ((EditText) activate.findViewById(R.id.et_code)).setText(refused[0]);
            activate.findViewById(R.id.tv_activate).performClick();
            TestServer.idleUntil(() -> refused[1].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activate.isFinishing());
        }
        ((EditText) activate.findViewById(R.id.et_code)).setText("EC20260001");
        activate.findViewById(R.id.tv_activate).performClick();
        // The screen finishes on success, and the local and server state are read only after that,
        // so the activation call has completed.
        TestServer.idleUntil(activate::isFinishing);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertEquals("approved", LKSPUtil.getInstance().getString("AUTHENTIC_STATE"));
        UserInfoObj kept = onServer();
        assertEquals("approved", kept.approvalStatus);
        assertEquals("第一中学", kept.school);
        assertEquals("初二", kept.school_grade);
        assertEquals("20260117", kept.student_number);

        // The card screen was created before activation, so pausing and resuming it is what brings
        // the new state onto it.
        card.pause().resume();
        assertEquals("已激活", text(card.get(), R.id.tv_activate_state));
        assertEquals("区域：东城区", text(card.get(), R.id.tv_area));
        assertEquals("学号：20260117", text(card.get(), R.id.tv_number));
        assertEquals("有效期：永久", text(card.get(), R.id.tv_end_time));
        assertEquals(View.GONE, card.get().findViewById(R.id.tv_activate).getVisibility());
    }
}
