/*
 * Filter options for course lists: one top list plus further lists keyed by string in other.
 */
package com.renvenia.onlive.bean.parseInner;

import java.util.ArrayList;
import java.util.Map;

public class CurriculumFilterParseInnerObj {

    public ArrayList<CurriculumFilterObj> top;
    public Map<String, ArrayList<CurriculumFilterObj>> other;

}
