package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.VersionInfoObj;

/**
 * Response envelope: code and msg from the base, plus the latest version.
 */
public class VersionParseOutObj extends ELParseBaseObj {
    public VersionInfoObj data;
}
