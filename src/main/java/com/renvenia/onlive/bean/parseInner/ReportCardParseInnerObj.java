/*
 * Result summary for a finished quiz: a score, counts of right, wrong and unanswered questions,
 * and per-question results in opt.
 */
package com.renvenia.onlive.bean.parseInner;

import java.util.List;

public class ReportCardParseInnerObj {

    /**
     * score : 20.0
     * right_num : 2
     * error_num : 0
     * null_num : 0
     * all_question_num : 2
     * opt : [{"is_right":"1","question_id":"30"},{"is_right":"1","question_id":"19"}]
     */

    public String score;
    /**
     * In the sample, right_num 2 + error_num 0 + null_num 0 equals all_question_num 2, with one
     * opt entry per question.
     */
    public int right_num;
    public int error_num;
    public int null_num;
    public int all_question_num;
    public List<OptInnerData> opt;

    /**
     * Non-static inner class, so each entry refers to its enclosing report object.
     */
    public class OptInnerData {
        /**
         * is_right : 1
         * question_id : 30
         */

        public int is_right;
        public String question_id;
    }
}
