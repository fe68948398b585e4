/*
 * Live lesson record, Serializable so it can be passed whole as an Intent extra. begin_time and
 * createdTime are longs, while most other fields are strings.
 */
package com.renvenia.library.bean;

import java.io.Serializable;

public class LiveInfoObj implements Serializable {
    public String cover;
    public String username;
    public String subtitle;
    public long begin_time;
    public String title;
    public String lesson_id;
    /**
     * An int flag, unlike string flags such as is_teacher.
     */
    public int is_book;// 是否预约
    public String course_id;
    public String serializeMode;
    public String type;
    public String userId;

    public String hitNum; // 服务端没有返回
    public long createdTime; // 服务端没有返回
    public String pullUrl;
    public String head_img;
    public String is_teacher;
    public String replayStatus; // 回放状态：ended强制结束未录制设计ended状态，other非ended状态代表正常直播
    public String progressStatus; // 上课状态 ：doing 用户可进入直播，todo 用户直播还有50分钟才开始可提示用户等待
}
