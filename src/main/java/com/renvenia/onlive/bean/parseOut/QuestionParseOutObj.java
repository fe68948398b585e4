package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.QuestionInfoObj;

import java.util.ArrayList;

/**
 * Response envelope: code and msg from the base, plus a test's questions.
 */
public class QuestionParseOutObj extends ELParseBaseObj {
    public ArrayList<QuestionInfoObj> data;
}
