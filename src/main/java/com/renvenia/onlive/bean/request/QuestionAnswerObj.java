/*
 * Pairs a question id with the list of chosen answer options.
 */
package com.renvenia.onlive.bean.request;

import java.util.List;

public class QuestionAnswerObj {
    public String question_id;  //问题id
    public List<String> option;        //答案选项
}
