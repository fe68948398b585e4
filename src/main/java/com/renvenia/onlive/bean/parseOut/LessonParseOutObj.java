package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.LessonParseInnerObj;

/**
 * Response envelope: code and msg from the base, plus one lesson.
 */
public class LessonParseOutObj extends ELParseBaseObj {
    public LessonParseInnerObj data;
}
