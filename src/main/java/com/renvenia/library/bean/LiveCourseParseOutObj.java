/*
 * Response wrapper pairing code and msg with a list of LiveInfoObj.
 */
package com.renvenia.library.bean;

import java.util.List;

public class LiveCourseParseOutObj extends ELParseBaseObj {
    public List<LiveInfoObj> data;
}
