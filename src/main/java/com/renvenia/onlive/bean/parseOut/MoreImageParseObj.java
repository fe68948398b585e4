package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.MoreImageObj;

/**
 * Response envelope: code and msg from the base, plus the uploaded pictures' paths.
 */
public class MoreImageParseObj extends ELParseBaseObj {
    public MoreImageObj data;
}
