package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;

/**
 * Response envelope: code and msg from the base, no data.
 */
public class AnswerCommitObj extends ELParseBaseObj {
}
