package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.NoticeParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the notices.
 */
public class NoticeParseOutObj extends ELParseBaseObj {
    public List<NoticeParseInnerObj> data;
}
