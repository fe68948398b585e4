package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.TestInfoObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the test list.
 */
public class TestParseObj extends ELParseBaseObj {
    public List<TestInfoObj> data;
}
