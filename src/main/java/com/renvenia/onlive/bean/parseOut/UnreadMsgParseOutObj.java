package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;

/**
 * Response envelope: code and msg from the base, plus the unread message count.
 */
public class UnreadMsgParseOutObj extends ELParseBaseObj {
    public int data;
}
