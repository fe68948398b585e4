package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.LeaveMessageParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the conversations.
 */
public class LeaveMessageParseOutObj extends ELParseBaseObj {
    public List<LeaveMessageParseInnerObj> data;
}
