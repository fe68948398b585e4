package com.renvenia.onlive.bean.parseInner;

import java.util.ArrayList;

/**
 * 文章模块数据类
 */
public class ArticleObj {

    /**
     * id : 5
     * userId : 1
     * title : 分析 | 2017年一线城市白领薪资排行榜解析
     * picture : ["/upload/picture/20181010/5bbcc1900b045.jpg"]
     * source : 中华网
     * summary : 调查显示，一线城市白领薪资排行多美景移民韩国。在月入过万以上的白领中，96%的人都有移民的打算。另有9.09%的受访者已表示正在积极办理海外移民。在随便问到这一情况时，36.74%的人反映有利于环境与健康。
     * userName : admin
     * createdTime : 1539163028
     * hits : 0
     */

    public String id;
    public String userId;
    public String title;
    /**
     * A list of image paths as in the sample, which may hold a single entry.
     */
    public ArrayList<String> picture;
    public String source;
    public String summary;
    public String userName;
    /**
     * Seconds held as text, sample 1539163028. Parse before any arithmetic.
     */
    public String createdTime;
    public String hits;
}
