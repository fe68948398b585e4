package cc.vv.lkbasecomponent.util;

import static org.junit.Assert.assertEquals;

import com.renvenia.onlive.bean.request.QuestionAnswerObj;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class LKJsonUtilTest {

    @Test
    public void answersBecomeAJsonArrayWithTheBeanFieldNames() {
        QuestionAnswerObj answered = new QuestionAnswerObj();
        answered.question_id = "7";
        answered.option = Arrays.asList("12", "13");
        QuestionAnswerObj skipped = new QuestionAnswerObj();
        skipped.question_id = "8";
        ArrayList<QuestionAnswerObj> answers = new ArrayList<>(Arrays.asList(answered, skipped));

        assertEquals("[{\"question_id\":\"7\",\"option\":[\"12\",\"13\"]},{\"question_id\":\"8\"}]",
                LKJsonUtil.parseObjTJson(answers));
    }
}
