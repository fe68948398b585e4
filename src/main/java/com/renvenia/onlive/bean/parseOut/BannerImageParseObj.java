package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.ImageInnerObj;

/**
 * Response envelope: code and msg from the base, plus the question bank's pictures.
 */
public class BannerImageParseObj extends ELParseBaseObj {
    public ImageInnerObj data;
}
