package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.LeaveMessageDetailsParseInnerObj;

/**
 * Response envelope: code and msg from the base, plus the message just added.
 */
public class LeaveMessageAddParseOutObj extends ELParseBaseObj {
    public LeaveMessageDetailsParseInnerObj data;
}
