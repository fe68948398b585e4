package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.TextObj;

import java.util.ArrayList;

/**
 * Response envelope: code and msg from the base, plus the articles.
 */
public class TextParseObj extends ELParseBaseObj {
    public ArrayList<TextObj> data;
}
