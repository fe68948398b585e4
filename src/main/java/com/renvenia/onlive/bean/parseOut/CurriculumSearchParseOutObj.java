package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.CurriculumSearchParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the course list.
 */
public class CurriculumSearchParseOutObj extends ELParseBaseObj {
    public List<CurriculumSearchParseInnerObj> data;
}
