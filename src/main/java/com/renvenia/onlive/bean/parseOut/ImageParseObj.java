package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.ImageObj;

/**
 * Response envelope: code and msg from the base, plus the uploaded picture's path.
 */
public class ImageParseObj extends ELParseBaseObj {
    public ImageObj data;
}
