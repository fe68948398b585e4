package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;

/**
 * Response envelope: code and msg from the base, plus one question.
 */
public class AskInfoParseObj extends ELParseBaseObj {
    public AskAnswerObj data;
}
