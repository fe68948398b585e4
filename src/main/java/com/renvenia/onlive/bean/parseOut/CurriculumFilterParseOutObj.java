package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.CurriculumFilterParseInnerObj;

/**
 * Response envelope: code and msg from the base, plus the course filters.
 */
public class CurriculumFilterParseOutObj extends ELParseBaseObj {
    public CurriculumFilterParseInnerObj data;
}
