package com.renvenia.onlive.bean.parseInner;

public class LessonParseInnerObj {
    /**
     * is_book : 0
     * ctitle : 默认章节
     * begin_time : 1458021300
     * title : 玩大一点
     * replayUrl :
     * lesson_id : 474
     * replayStatus :
     * progressStatus :
     * pullUrl :
     * pushUrl :
     */

    public String is_book;
    public String ctitle;
    /**
     * Seconds as a long, sample 1458021300.
     */
    public long begin_time;
    public String title;
    public String replayUrl;
    public String lesson_id;
    public String replayStatus;
    public String progressStatus;
    /**
     * The sample leaves the URL and status fields empty, so check them before playback.
     */
    public String pullUrl;
    public String pushUrl;


}
