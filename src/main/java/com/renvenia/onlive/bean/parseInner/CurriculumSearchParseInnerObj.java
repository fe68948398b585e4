package com.renvenia.onlive.bean.parseInner;

public class CurriculumSearchParseInnerObj {

    /**
     * username :
     * is_book : 0
     * course_id : 1
     * begin_time : 1475798400
     * head_img : /statics/images/appman/user_head.png
     * createdTime : 1475860577
     * type : liveCourse
     * serializeMode : 1
     * lesson_id : 1
     * title : 移动支付
     * subtitle : 教学紧凑
     * progressStatus : 0
     * cover : /uploadfile/2016/0824/20160824100129504.jpg
     * hitNum : 688
     */

    public String username;
    public String is_book;
    public String course_id;
    /**
     * begin_time is text here while createdTime is a long. Sample 1475798400 must be parsed before
     * arithmetic.
     */
    public String begin_time;
    public String head_img;
    public long createdTime;
    public String type;
    public String serializeMode;
    public String lesson_id;
    public String title;
    public String subtitle;
    public String progressStatus;
    public String cover;
    /**
     * hitNum is text here but an int in CurriculumDesInnerObj.
     */
    public String hitNum;

}
