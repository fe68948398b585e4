package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.FindInfoObj;

import java.util.ArrayList;

/**
 * Response envelope: code and msg from the base, plus the news list.
 */
public class FindParseObj extends ELParseBaseObj {
    public ArrayList<FindInfoObj> data;
}
