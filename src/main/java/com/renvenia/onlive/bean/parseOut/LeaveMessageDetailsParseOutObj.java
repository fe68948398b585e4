package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.LeaveMessageDetailsParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus a conversation's messages.
 */
public class LeaveMessageDetailsParseOutObj extends ELParseBaseObj {
    public List<LeaveMessageDetailsParseInnerObj> data;
}
