package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.InteractionParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the interactions.
 */
public class InteractionParseOutObj extends ELParseBaseObj {
    public List<InteractionParseInnerObj> data;
}
