package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;

/**
 * Response envelope: code and msg from the base, plus the test's start time.
 */
public class QuestionTimeOutObj extends ELParseBaseObj {
    public String data;
}
