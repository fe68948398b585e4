package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.BannerParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the banner list.
 */
public class BannerParseOutObj extends ELParseBaseObj {
    public List<BannerParseInnerObj> data;
}
