/*
 * Logs in as a teacher or a student, opens the main activity on the Mine tab, and checks which
 * rows show and which screen each row starts. Each test sets the field main before the helpers use
 * it. open clicks a row and returns the Intent that next gives for the expected screen. Visibility
 * is checked as VISIBLE or GONE only, so a row hidden with INVISIBLE would fail assertShown.
 */
package com.renvenia.onlive.module.mine.fragment;

import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.mineTab;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.home.activity.PushMessageListActivity;
import com.renvenia.onlive.module.main.activity.ELMainActivity;
import com.renvenia.onlive.module.mine.activity.AuthenticActivity;
import com.renvenia.onlive.module.mine.activity.EducationCardActivity;
import com.renvenia.onlive.module.mine.activity.FeedBackActivity;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.activity.MyAnswerActivity;
import com.renvenia.onlive.module.mine.activity.MyAskActivity;
import com.renvenia.onlive.module.mine.activity.MyTextActivity;
import com.renvenia.onlive.module.mine.activity.MyVideoActivity;
import com.renvenia.onlive.module.mine.activity.SystemSettingActivity;
import com.renvenia.onlive.module.mine.activity.UserInfoActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab shows the profile from user/getInfo, a teacher's rows or a student's, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private ELMainActivity main;

    private void assertShown(int id, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, main.findViewById(id).getVisibility());
    }

    private Intent open(int id, Class<?> screen) {
        main.findViewById(id).performClick();
        return next(main, screen);
    }

    @Test
    public void aTeacherSeesAuthenticationAndArticlesAndEachRowOpensItsScreen() {
        TestServer.logIn("13800000001", "teacher1");
        // The stored real name is blanked first, so the value asserted after the tab loads can
        // only come from the profile fetched for this login.
        LKSPUtil.getInstance().put("USER_REAL_NAME", "");
        main = mineTab();
        assertEquals("王老师", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("王明", LKSPUtil.getInstance().getString("USER_REAL_NAME"));
        // A teacher gets the authentication and articles rows, not the course and study-card rows
        // a student gets.
        assertShown(R.id.ll_authentic, true);
        assertShown(R.id.ll_user_text, true);
        assertShown(R.id.ll_my_video, false);
        assertShown(R.id.ll_education_card, false);

        open(R.id.ll_user_info, UserInfoActivity.class);
        open(R.id.iv_user_head, ImageShowActivity.class);
        open(R.id.ll_user_text, MyTextActivity.class);
        open(R.id.ll_my_answer, MyAnswerActivity.class);
        open(R.id.ll_authentic, AuthenticActivity.class);
        open(R.id.ll_feed_back, FeedBackActivity.class);
        open(R.id.ll_setting, SystemSettingActivity.class);
        open(R.id.ll_user_message, PushMessageListActivity.class);
        // The introduce screen receives the user's id and display name as extras.
        Intent introduce = open(R.id.ll_user_introduce, IntroduceActivity.class);
        assertEquals("1", introduce.getStringExtra("USER_ID"));
        assertEquals("王老师", introduce.getStringExtra("USER_NAME"));
        // This row starts no screen, only a toast.
        main.findViewById(R.id.ll_my_collection).performClick();
        assertEquals("开发中，敬请期待...", ShadowToast.getTextOfLatestToast());

        // The ask intent is launched to check that the screen's title area holds its heading.
        MyAskActivity ask = launch(MyAskActivity.class, open(R.id.ll_user_ask, MyAskActivity.class));
        assertNotNull(TestServer.find(ask.findViewById(R.id.ll_title), "我的提问"));
    }

    @Test
    public void aStudentSeesCoursesAndTheStudyCard() {
        TestServer.logIn("13800000002", "student1");
        main = mineTab();
        assertEquals("小李", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // A student's stored role is "0".
        assertEquals("0", LKSPUtil.getInstance().getString("USER_ROLE"));
        assertShown(R.id.ll_authentic, false);
        assertShown(R.id.ll_user_text, false);
        assertShown(R.id.ll_my_video, true);
        assertShown(R.id.ll_education_card, true);
        open(R.id.ll_my_video, MyVideoActivity.class);
        open(R.id.ll_education_card, EducationCardActivity.class);
    }
}
