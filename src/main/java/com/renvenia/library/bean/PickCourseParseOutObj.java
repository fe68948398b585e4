/*
 * Response wrapper pairing code and msg with a list of CourseInfoObj.
 */
package com.renvenia.library.bean;

import java.util.List;

public class PickCourseParseOutObj extends ELParseBaseObj{
    public List<CourseInfoObj> data;
}
