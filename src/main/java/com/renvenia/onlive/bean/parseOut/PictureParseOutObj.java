package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.BannerParseInnerObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the pictures.
 */
public class PictureParseOutObj extends ELParseBaseObj {
    public List<BannerParseInnerObj> data;
}
