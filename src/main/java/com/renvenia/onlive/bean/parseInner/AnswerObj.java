package com.renvenia.onlive.bean.parseInner;

import java.util.ArrayList;

/**
 * One answer to a question. Ids, counts and flags are kept as text even where sample values are
 * numeric, so compare them with equals.
 */
public class AnswerObj {

    /**
     * id : 2
     * userId : 1
     * qid : 1
     * content : 49不好的惯性填充
     * pic : {"path":["/upload/picture/20180913/5b99f2ef914be.jpg","/upload/picture/20180913/5b99f2ef914be.jpg","/upload/picture/20180913/5b99f2ef914be.jpg","/upload/picture/20180913/5b99f2ef914be.jpg"],
     * is_teacher : 0
     * audio : {"path":"/upload/picture/20180913/5b9a468ad49f0.mp3"}
     * comment : 卜灸x
     * support : 0
     * oppose : 0
     * add_time : 1536830496
     * user_avatar : /upload/picture/20180913/5b99f2ef914be.jpg
     * user_name :
     * video : {"path":"/upload/picture/20180913/5b9992c9afe03.mp4"}
     */

    public String id;
    public String userId;
    public String qid;
    public String content;
    public ArrayList<String> pic;
    public String is_teacher;
    public String comment;
    public String support;
    public String oppose;
    /**
     * The sample 1536830496 has ten digits, so it reads as seconds. Multiply by 1000 before
     * building a Date.
     */
    public String add_time;
    public String user_avatar;
    public String user_name;
    public String video;
    public String audio;



}
