package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.WeiKeInfoObj;

import java.util.ArrayList;

/**
 * Response envelope: code and msg from the base, plus the micro-lectures.
 */
public class WeiKeInfoParseOutObj extends ELParseBaseObj {
    public ArrayList<WeiKeInfoObj> data;
}
