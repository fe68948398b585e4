package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.TestInfoObj;

/**
 * Response envelope: code and msg from the base, plus one test.
 */
public class TestOutInfoObj extends ELParseBaseObj {
    public TestInfoObj data;
}
