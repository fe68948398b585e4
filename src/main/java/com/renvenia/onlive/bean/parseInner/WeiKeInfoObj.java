package com.renvenia.onlive.bean.parseInner;

public class WeiKeInfoObj {

    /**
     * wk_publish_time : 1466583932
     * video_file : /uploadfile/2016/0622/20160622053812631.mp4
     * wk_abstract : 什么是微课视频
     * wk_id : 26
     * wk_click : 163
     * wk_title : 微课1：什么是微课视频?
     * wk_image : /uploadfile/2016/0622/20160622053812632.png
     * wk_content : 生动有趣的语言叙述，丰富多彩的应用实例，让你能真正读懂微课主讲老师在讲什么，够多的学习量，让大家在有限的时间里有无限的收获。
     */

    public long wk_publish_time;
    public String video_file;
    public String wk_abstract;
    public String wk_id;
    /**
     * Click count held as text, sample "163".
     */
    public String wk_click;
    public String wk_title;
    public String wk_image;
    public String wk_content;

}
