package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.ReportCardParseInnerObj;

/**
 * Response envelope: code and msg from the base, plus the report card.
 */
public class ReportCardParseOutObj extends ELParseBaseObj {
    public ReportCardParseInnerObj data;
}
