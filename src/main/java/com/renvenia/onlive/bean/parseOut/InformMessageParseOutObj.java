package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.InformMessageParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the notifications.
 */
public class InformMessageParseOutObj extends ELParseBaseObj {
    public List<InformMessageParseInnerObj> data;
}
