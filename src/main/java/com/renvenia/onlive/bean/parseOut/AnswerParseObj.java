package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.AnswerObj;

import java.util.ArrayList;

/**
 * Response envelope: code and msg from the base, plus the answer list.
 */
public class AnswerParseObj extends ELParseBaseObj {
    public ArrayList<AnswerObj> data;
}
