package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.ArticleObj;

import java.util.ArrayList;

/**
 * Response envelope: code and msg from the base, plus the article list.
 */
public class ArticleParseObj extends ELParseBaseObj {
    public ArrayList<ArticleObj> data;
}
