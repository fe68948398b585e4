package com.renvenia.onlive.bean.parseInner;

import java.io.Serializable;

/**
 * Serializable, so its fields must stay serializable. createdTime is a long, sample 1465646336.
 */
public class InformMessageParseInnerObj implements Serializable {

    /**
     * head_img : /statics/new_images/appman/user_head.png
     * id : 4
     * createdTime : 1465646336
     * type : common
     * content : 课程首页通知消息
     * user_name :
     */

    public String head_img;
    public String id;
    public long createdTime;
    public String type;
    public String content;
    public String user_name;

}
