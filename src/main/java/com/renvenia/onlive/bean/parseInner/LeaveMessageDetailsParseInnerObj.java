package com.renvenia.onlive.bean.parseInner;

public class LeaveMessageDetailsParseInnerObj {

    /**
     * from_username :
     * from_head_img : /upload/images/20170210/153889.png
     * content : 提
     * createdTime : 1487042400
     * type : hometaskStudent
     * target : homework
     * id : 94
     */

    public String from_username;
    public String from_head_img;
    public String content;
    /**
     * Seconds as a long, sample 1487042400. type and target are free text compared by value.
     */
    public long createdTime;
    public String type;
    public String target;
    public String id;

}
