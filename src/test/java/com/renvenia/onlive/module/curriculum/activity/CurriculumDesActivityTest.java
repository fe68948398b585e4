package com.renvenia.onlive.module.curriculum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.renvenia.onlive.R;
import com.renvenia.onlive.TestServer;
import com.renvenia.onlive.module.curriculum.fragment.CurriculumFragmentTest;
import com.renvenia.onlive.module.mine.activity.ActivateCardActivity;
import com.renvenia.onlive.module.mine.activity.AuthenticActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The course detail, playing a recorded lesson to its end, the live/replay/ended choice, a lesson tap, and the auth gate (on opening and on a lesson tap). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp") // a tall phone: the lesson list below the player shows its rows
public class CurriculumDesActivityTest {

    /** Opens a course as the course lists do and waits until it shows its lesson and lists its lessons. */
    private static CurriculumDesActivity open(String courseId, String lessonId, boolean live) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumDesActivity.class)
                .putExtra("INTENT_ID", lessonId).putExtra("COURSE_ID", courseId)
                .putExtra("media_type", live ? "livestream" : "videoondemand").putExtra("decode_type", "software");
        CurriculumDesActivity course = Robolectric.buildActivity(CurriculumDesActivity.class, intent).setup().get();
        View lessons = course.findViewById(R.id.rv_data);
        TextView title = course.findViewById(R.id.tv_videoTitle); // filled by the screen's own course/show, apart from the list's
        TestServer.idleUntil(() -> TestServer.find(lessons, "第1讲") != null && title.length() > 0);
        return course;
    }

    private static TextView liveDes(CurriculumDesActivity course) {
        return course.findViewById(R.id.tv_liveDes);
    }

    /** The caller's finished courses as the stand-in server keeps them (course/userList isLearned 1). */
    private static String finishedCourses() throws IOException {
        Request request = new Request.Builder().url("https://app.learning-site.example/api/course/userList?token="
                + LKSPUtil.getInstance().getString("USER_TOKEN")).post(new FormBody.Builder().add("isLearned", "1").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void aRecordedLessonPlaysToItsEndAndTheCourseShowsAsLearned() throws IOException {
        TestServer.logIn("13800000001", "teacher1");
        CurriculumDesActivity course = open("3", "106", false);
        assertEquals("第1讲", ((TextView) course.findViewById(R.id.tv_videoTitle)).getText().toString());
        assertEquals("王老师", ((TextView) course.findViewById(R.id.tv_videoName)).getText().toString());
        assertNotNull(TestServer.find(course.findViewById(R.id.rv_data), "适合二年级学生。"));
        assertNotNull(TestServer.find(course.findViewById(R.id.rv_data), "待学"));
        View buffering = course.findViewById(R.id.buffering_prompt);

        course.findViewById(R.id.v_startPlay).performClick();
        assertEquals(View.GONE, course.findViewById(R.id.v_startPlay).getVisibility());
        TestServer.idleUntil(() -> buffering.getVisibility() == View.GONE); // played https://app.school.example/courses/lesson1.mp4 to its end
        assertEquals(View.GONE, liveDes(course).getVisibility());

        CurriculumDesActivity again = open("3", "106", false);
        TestServer.idleUntil(() -> TestServer.find(again.findViewById(R.id.rv_data), "已学") != null);
        assertTrue(finishedCourses().contains("\"course_id\":\"3\"")); // course/edit kept "finish", which 我的课程 reads
    }

    @Test
    public void liveReplayAndEndedLessonsEachTakeTheirBranch() {
        TestServer.logIn("13800000001", "teacher1");
        CurriculumDesActivity live = open("4", "107", true); // live now: plays its pullUrl at once
        TestServer.idleUntil(() -> liveDes(live).isShown() && "直播已结束".equals(liveDes(live).getText().toString()));

        CurriculumFragmentTest.clickRow(TestServer.find(live.findViewById(R.id.rv_data), "开课回顾"));
        assertEquals("开课回顾", ((TextView) live.findViewById(R.id.tv_videoTitle)).getText().toString());
        assertEquals(View.GONE, liveDes(live).getVisibility()); // its replay plays instead
        TestServer.idleUntil(() -> live.findViewById(R.id.buffering_prompt).getVisibility() == View.GONE);
        assertEquals(View.GONE, liveDes(live).getVisibility());

        CurriculumDesActivity ended = open("16", "125", true); // ended, no replay yet
        assertEquals("直播已结束,点击获取回放", liveDes(ended).getText().toString());
        liveDes(ended).performClick();
        TestServer.idleUntil(() -> "回放生成中,稍后再试".equals(liveDes(ended).getText().toString()));
        CurriculumFragmentTest.clickRow(TestServer.find(ended.findViewById(R.id.rv_data), "开课回顾"));
        TestServer.idleUntil(() -> ended.findViewById(R.id.buffering_prompt).getVisibility() == View.GONE); // its replay plays
        CurriculumFragmentTest.clickRow(TestServer.find(ended.findViewById(R.id.rv_data), "第1讲")); // a live course's lesson still, after a replay
        TestServer.idleUntil(() -> liveDes(ended).isShown() && "回放生成中,稍后再试".equals(liveDes(ended).getText().toString()));

        CurriculumDesActivity coming = open("2", "104", true); // not begun: the cover and the start button
        assertEquals(View.VISIBLE, coming.findViewById(R.id.v_startPlay).getVisibility());
        assertEquals(View.GONE, coming.findViewById(R.id.v_player).getVisibility());
        assertEquals(View.GONE, liveDes(coming).getVisibility());
    }

    @Test
    public void anUnapprovedTeacherIsSentToAuthenticationAndAStudentToActivation() {
        TestServer.logIn("13800000003", "teacher3");
        CurriculumDesActivity teacher = open("4", "107", true);
        assertEquals("请先认证身份", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthenticActivity.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
        for (String lesson : new String[] {"第1讲", "开课回顾"}) { // a tap on a live or a replayed lesson goes through the gate too
            ShadowToast.reset();
            CurriculumFragmentTest.clickRow(TestServer.find(teacher.findViewById(R.id.rv_data), lesson));
            assertEquals("请先认证身份", ShadowToast.getTextOfLatestToast());
            assertEquals(AuthenticActivity.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
        }

        TestServer.logIn("13800000004", "student4");
        CurriculumDesActivity student = open("3", "106", false);
        student.findViewById(R.id.v_startPlay).performClick();
        assertEquals("请先激活学习卡", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivateCardActivity.class.getName(), shadowOf(student).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, student.findViewById(R.id.v_startPlay).getVisibility());
    }
}
