package com.renvenia.onlive.bean.parseInner;

public class LeaveMessageParseInnerObj {

    /**
     * from_username :
     * from_head_img : /upload/images/20170210/153889.png
     * id : 94
     * fromId : 4
     * latestMessageType : hometaskStudent
     * latestMessageTime : 1490781874
     * unreadNum : 1
     * latestMessageContent : 开始玩
     */

    public String from_username;
    public String from_head_img;
    public String id;
    public String fromId;
    public String latestMessageType;
    /**
     * Seconds as a long, sample 1490781874.
     */
    public long latestMessageTime;
    /**
     * unreadNum is an int, so it compares with 0 directly and is 0 when never set.
     */
    public int unreadNum;
    public String latestMessageContent;

}
