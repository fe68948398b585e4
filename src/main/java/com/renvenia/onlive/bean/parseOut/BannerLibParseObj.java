package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.BannerInfoObj;

import java.util.List;

/**
 * Response envelope: code and msg from the base, plus the question bank's banners.
 */
public class BannerLibParseObj extends ELParseBaseObj {
    public List<BannerInfoObj> data;
}
