package com.renvenia.onlive.bean.parseInner;

public class InteractionParseInnerObj {

    /**
     * head_img : /statics/images/appman/user_head.png
     * username :
     * createdTime : 1447926007
     * title : 老师，你低声交付记录历史记录
     * content : 看了讲解说课方面
     */

    public String head_img;
    public String username;
    /**
     * Seconds as a long, sample 1447926007. It is 0 when never set.
     */
    public long createdTime;
    public String title;
    public String content;

}
