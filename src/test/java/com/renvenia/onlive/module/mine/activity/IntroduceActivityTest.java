/*
 * Covers a profile page in four cases. A teacher opens their own page from the Mine tab, and a
 * student opens another user's page. A student browses a third user's course, answer and article
 * tabs. A new user is refused editing until a card is activated on the server, and then edits the
 * introduction. myPage always goes through the Mine tab row and the intent it starts, while the
 * other tests launch the page directly with USER_ID, USER_NAME and USER_AVATAR extras. The button
 * tv_leave_message changes its label and target with whose page it is.
 */
package com.renvenia.onlive.module.mine.activity;

import static com.renvenia.onlive.module.home.fragment.HomeFragmentTest.assertCourse;
import static com.renvenia.onlive.module.mine.MineTests.activateOnServer;
import static com.renvenia.onlive.module.mine.MineTests.freshUser;
import static com.renvenia.onlive.module.mine.MineTests.launch;
import static com.renvenia.onlive.module.mine.MineTests.listOf;
import static com.renvenia.onlive.module.mine.MineTests.mineTab;
import static com.renvenia.onlive.module.mine.MineTests.next;
import static com.renvenia.onlive.module.mine.MineTests.nextPageAfterAFailure;
import static com.renvenia.onlive.module.mine.MineTests.onServer;
import static com.renvenia.onlive.module.mine.MineTests.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.home.activity.LeaveMessageDetailsActivity;
import com.renvenia.onlive.module.main.activity.ELMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A profile page, my own from the Mine tab's 个人介绍 row with 编辑, another's with 留言. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    /**
     * Clicks the Mine tab row and launches the page from the intent that row started, so the page
     * gets exactly the extras the app passes for the current user.
     */
    private static IntroduceActivity myPage(ELMainActivity main) {
        main.findViewById(R.id.ll_user_introduce).performClick();
        return launch(IntroduceActivity.class, next(main, IntroduceActivity.class));
    }

    private static TextView introduction(Activity page) {
        return page.findViewById(R.id.tv_user_introduce);
    }

    @Test
    public void myOwnPageShowsMyDetailsAndOffersEditing() {
        TestServer.logIn("13800000001", "teacher1");
        IntroduceActivity page = myPage(mineTab());
        assertEquals("王老师", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // The fourth tab, index 3, is the articles one, matching pager page 3 in the tabs test.
        assertEquals("文章", tabs.getTabAt(3).getText().toString());
        // The introduction arrives from the server, so its text is polled.
        TestServer.idleUntil(() -> "初中数学教师，教龄十五年。".contentEquals(introduction(page).getText()));
        assertNotNull(TestServer.find(page.getWindow().getDecorView(), "王明"));
        // On this page the certificate text is shown and the image hidden; in
        // AuthenticActivityTest the image appears once a certificate is uploaded.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cert).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_cert).getVisibility());

        TextView button = page.findViewById(R.id.tv_leave_message);
        assertEquals("编辑", button.getText().toString());
        button.performClick();
        next(page, MyIntroduceActivity.class);
    }

    @Test
    public void anotherUsersPageOffersAMessage() {
        TestServer.logIn("13800000002", "student1");
        IntroduceActivity page = launch(IntroduceActivity.class, new Intent()
                .putExtra("USER_ID", "1").putExtra("USER_NAME", "王老师").putExtra("USER_AVATAR", ""));
        TestServer.idleUntil(() -> "初中数学教师，教龄十五年。".contentEquals(introduction(page).getText()));
        TextView button = page.findViewById(R.id.tv_leave_message);
        assertEquals("留言", button.getText().toString());
        button.performClick();
        // Another user's page takes its name from the extras, and the message screen receives that
        // same name as TITLE_NAME.
        assertEquals("王老师", next(page, LeaveMessageDetailsActivity.class).getStringExtra("TITLE_NAME"));
    }

    @Test
    public void theCoursesAnswersAndArticlesTabsListTheUsersOwn() {
        TestServer.logIn("13800000002", "student1");
        IntroduceActivity page = launch(IntroduceActivity.class, new Intent()
                .putExtra("USER_ID", "3").putExtra("USER_NAME", "赵老师").putExtra("USER_AVATAR", ""));
        ViewPager pager = page.findViewById(R.id.view_pager_introduce);
        ListView courses = listOf(page(pager, 1), R.id.lv_course, 7);
        assertNotNull(TestServer.find(courses, "七年级蒙古语文·拓展阅读"));
        // Page 1 lists this user's courses, seven of them, and tapping the first opens the course
        // detail whose intent assertCourse checks.
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        Intent lesson = next(page, CurriculumDesActivity.class);
        assertCourse(lesson, "109", "5", "videoondemand");
        nextPageAfterAFailure(courses, 7);

        ListView answers = listOf(page(pager, 2), R.id.lv_answer, 1);
        assertNotNull(TestServer.find(answers, "这两道题的解法对吗？图里是我的步骤。"));
        assertNotNull(TestServer.find(answers, "第二题可以先两边同乘分母再整理。"));
        answers.performItemClick(answers.getChildAt(0), 0, 0);
        // Rows pass their item id to the detail screens as INTENT_ID: an answer row opens
        // MyAnswerDetailActivity, and an article row opens TextDetailActivity.
        assertEquals("23", next(page, MyAnswerDetailActivity.class).getStringExtra("INTENT_ID"));

        ListView articles = listOf(page(pager, 3), R.id.lv_text, 1);
        assertNotNull(TestServer.find(articles, "小学语文阅读习惯的培养"));
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        assertEquals("3", next(page, TextDetailActivity.class).getStringExtra("INTENT_ID"));
    }

    @Test
    public void anApprovedUserEditsTheIntroductionShownOnThePage() {
        UserInfoObj user = freshUser();
        IntroduceActivity page = myPage(mineTab());
        page.findViewById(R.id.tv_leave_message).performClick();
        // A new user is not approved, so tapping the button only shows this toast.
        assertEquals("请先认证身份", ShadowToast.getTextOfLatestToast());

        // Activating a card on the server approves the user, and a fresh Mine tab and page are
        // then opened to read that state.
        activateOnServer(user.token, "EC20260004");
        page = myPage(mineTab());
        // A final copy for the lambdas, because page is reassigned above and lambdas need an
        // effectively final variable.
        IntroduceActivity shown = page;
        // ll_layout is hidden while this user's introduction is empty, and it must be visible
        // again once the edit arrives.
        TestServer.idleUntil(() -> shown.findViewById(R.id.ll_layout).getVisibility() == View.GONE);
        page.findViewById(R.id.tv_leave_message).performClick();
        MyIntroduceActivity edit = launch(MyIntroduceActivity.class, next(page, MyIntroduceActivity.class));
        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入自我介绍", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_content)).setText("高中物理教师。");
        edit.findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(edit::isFinishing);
        assertEquals("高中物理教师。", LKSPUtil.getInstance().getString("USER_INTRODUCE"));
        // The edited text must reach the page that stayed open, without reopening it, as well as
        // the preferences and the server record.
        TestServer.idleUntil(() -> "高中物理教师。".contentEquals(introduction(shown).getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_layout).getVisibility());
        assertEquals("高中物理教师。", onServer().about);
    }
}
