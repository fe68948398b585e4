package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.TypeParseObj;

/**
 * Response envelope: code and msg from the base, plus the question types.
 */
public class AskTypeParseObj extends ELParseBaseObj {
    public TypeParseObj data;
}
