/*
 * Banner entry carrying a link url plus redirect details; the only constructor takes the url, so
 * the other fields stay null until assigned.
 */
package com.renvenia.onlive.bean.parseInner;

public class BannerParseInnerObj {
    public String url;
    /**
     * name : 玩大一点好好的
     * redirect_type : course
     * redirect_addr : course/index.html
     * lesson_id : 1
     */

    public String name;
    public String redirect_type;
    public String redirect_addr;
    public String lesson_id;

    public BannerParseInnerObj(String url){
        this.url = url;
    }
}
