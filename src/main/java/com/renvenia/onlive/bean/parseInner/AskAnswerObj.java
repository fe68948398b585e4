/*
 * Serializable record for one question in the ask-and-answer feature as parsed from server JSON.
 * It holds the asker's details, media paths, counters, category names and an optional nested
 * answer in my_answer.
 */
package com.renvenia.onlive.bean.parseInner;

import java.io.Serializable;
import java.util.ArrayList;

public class AskAnswerObj implements Serializable {


    /**
     * id : 1
     * userId : 1
     * user_name :
     * state : 0
     * title : 49不好的惯性填充
     * content : 49不好的惯性填充
     * visit : 1
     * pic : {"path":["/upload/picture/20180913/5b99f2ef914be.jpg",
     * is_teacher : 0
     * audio : {"path":"/upload/picture/20180913/5b9a468ad49f0.mp3"}
     * add_time : 1536830430
     * user_avatar : /upload/picture/20180913/5b99f2ef914be.jpg
     * video : {"path":"/upload/picture/20180913/5b9992c9afe03.mp4"}
     * my_answer : {"audio":"","add_time":1536936658,"content":"更不好不用管                                                                    ","video":null,"pic":null}
     */

    public String id;
    public String userId;
    public String user_name;
    public String state;
    public String title;
    public String content;
    public String visit;
    public ArrayList<String> pic;
    public String is_teacher;
    public String add_time;
    public String user_avatar;
    /**
     * In the sample, this nested object arrives with video and pic set to null, so readers must
     * allow null inside it.
     */
    public AnswerInfo my_answer;
    public String audio;
    public String video;
    public String answer_num;//	回答数量
    public String is_recom; //	是否推荐 1推荐
    public String atnnum; //是否关注 1关注
    public String lastupdate; //最后更新时间
    public String one_name;
    public String second_name;
    public String third_name;
    public String lan_name;

    /**
     * A non-static inner class: each instance refers to its enclosing AskAnswerObj, and Java
     * serialization writes that outer object along with it.
     */
    public class AnswerInfo implements Serializable {
        public String audio;
        public String add_time;
        public String content;
        public String video;
        public ArrayList<String> pic;
    }


}
