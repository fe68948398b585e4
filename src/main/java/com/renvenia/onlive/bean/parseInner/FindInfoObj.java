package com.renvenia.onlive.bean.parseInner;

import java.util.ArrayList;

/**
 * 发现模块数据类
 */
public class FindInfoObj {

    /**
     * id : 19
     * type : 2
     * title : 铁道部与华为签署铁路大数据解决方案合作
     * alias :
     * sourceType : 2
     * sourceId : 12
     * sourceName : 人们日报
     * picture : ["/upload/picture/20180927/5baeaa250acef.png","/upload/picture/20180927/5baeaa250acef.png","/upload/picture/20180927/5baeaa250acef.png"]
     * userId : 1
     * video : {"video_type":"1","path":"/upload/file/20180927/5baeba9506b8f.mp4"}
     * hits : 0
     * ratingNum : 0
     * giveups : 0
     * summary : 直播人们日报内容内容内容
     * body : 直播人们大的大的大的大的大的大的大的大的撒的内容
     * license :
     * originalUrl :
     * tags : []
     * publishedTime : 2018-09-27 11:00:00
     * createdTime : 1537970944
     */

    public String id;
    /**
     * Everything is text, including counts like hits, ratingNum and giveups. Parse before doing
     * arithmetic.
     */
    public String type;
    public String title;
    public String alias;
    public String sourceType;
    public String sourceId;
    public String sourceName;
    /**
     * List of image paths, which may be null or empty.
     */
    public ArrayList<String> picture;
    public String userId;
    public String hits;
    public String ratingNum;
    public String giveups;
    public String summary;
    public String body;
    /**
     * publishedTime is formatted text while createdTime is seconds, per the samples. Do not
     * compare the two directly.
     */
    public String publishedTime;
    public String createdTime;
    public String tagIds;
    public String lesson_id ;//直播id
    public String course_id ;//课程直播id
    public String video;
    public String video_type;
}
