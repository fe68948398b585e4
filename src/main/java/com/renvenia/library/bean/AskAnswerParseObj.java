/*
 * Response wrapper that adds a list of AskAnswerObj to code and msg.
 */
package com.renvenia.library.bean;

import java.util.ArrayList;

public class AskAnswerParseObj extends ELParseBaseObj{
    public ArrayList<AskAnswerObj> data;
}
