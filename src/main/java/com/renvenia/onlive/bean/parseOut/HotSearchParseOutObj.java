package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.HotSearchParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the hot search words.
 */
public class HotSearchParseOutObj extends ELParseBaseObj {
    public List<HotSearchParseInnerObj> data;
}
