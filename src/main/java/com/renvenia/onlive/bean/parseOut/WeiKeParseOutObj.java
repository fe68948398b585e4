package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.WeiKeObj;

import java.util.ArrayList;

/**
 * Response envelope: code and msg from the base, plus the category tree.
 */
public class WeiKeParseOutObj extends ELParseBaseObj {
    public ArrayList<WeiKeObj> data;
}
