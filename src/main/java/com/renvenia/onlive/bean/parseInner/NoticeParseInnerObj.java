/*
 * Notice item pairing text content with a target type, target id and url, plus a lesson id.
 */
package com.renvenia.onlive.bean.parseInner;

public class NoticeParseInnerObj {

    /**
     * targetType : url
     * targetId : 0
     * url : http://www.example/opentest.html?testId=107
     * content : 英语七年级9月模拟初一考试试卷答案解析
     */

    public String targetType;
    public String targetId;
    public String url;
    public String content;
    public String lesson_id;

    /**
     * Prints targetType, targetId, url and content; lesson_id is not in the output, so log it
     * separately when it matters.
     */
    @Override
    public String toString() {
        return "NoticeParseInnerObj{" +
                "targetType='" + targetType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

}
