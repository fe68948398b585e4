package com.renvenia.onlive.bean.parseInner;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the types held in its fields must be serializable too.
 */
public class TextObj implements Serializable {


    /**
     * id : 7
     * title : 2018工业互联网参与者角色定位
     * thumb : /upload/picture/20181010/5bbcda7514d3c.jpg
     * originalThumb :
     * picture : /upload/picture/20181010/5bbcda7514d3c.jpg
     * categoryId : 4
     * source : 赛迪网
     * userId : 1
     * hits : 0
     * postNum : 0
     * upsNum : 0
     * publishedTime : 1539165435
     * sourceUrl : http://www.ccidnet.com/2018/0906/10463446.shtml
     * status : 1
     * featured : 0
     * promoted : 0
     * sticky : 0
     * createdTime : 1539165556
     * updatedTime : 0
     * tag : [{"id":"1","name":"推荐"}]
     * tagIds : 1
     * user_name :
     * body : <p style="text-align:center;text-align:center;">
     */

    public int id;
    public String title;
    public String thumb;
    public String originalThumb;
    public String picture;
    public String categoryId;
    public String source;
    public String userId;
    public String hits;
    public String postNum;
    public String upsNum;
    /**
     * Seconds held as text, sample 1539165435.
     */
    public String publishedTime;
    public String sourceUrl;
    public String status;
    public String featured;
    public String promoted;
    public String sticky;
    public String createdTime;
    public String updatedTime;
    public String tagIds;
    public String user_name;
    /**
     * The sample body is HTML markup, so it needs an HTML-aware view to display.
     */
    public String body;
    public ArrayList<TagObj> tag;

    /**
     * Non-static inner class, so each TagObj needs an enclosing TextObj to be created.
     */
    public class TagObj implements Serializable {

        /**
         * id : 1
         * name : 推荐
         */

        public String id;
        public String name;

    }


}
