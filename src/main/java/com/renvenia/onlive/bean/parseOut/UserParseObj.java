package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.UserInfoObj;

/**
 * Response envelope: code and msg from the base, plus the user.
 */
public class UserParseObj extends ELParseBaseObj {
    public UserInfoObj data;
}
