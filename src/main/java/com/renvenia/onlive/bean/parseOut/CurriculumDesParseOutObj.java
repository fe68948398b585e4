package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.CurriculumDesInnerObj;

/**
 * Response envelope: code and msg from the base, plus one course.
 */
public class CurriculumDesParseOutObj extends ELParseBaseObj {
    public CurriculumDesInnerObj data;
}
