/*
 * Response envelope: code and msg from the base, plus a list of AskAnswerObj items.
 */
package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;

import java.util.ArrayList;

public class AskAnswerParseObj extends ELParseBaseObj {
    public ArrayList<AskAnswerObj> data;
}
