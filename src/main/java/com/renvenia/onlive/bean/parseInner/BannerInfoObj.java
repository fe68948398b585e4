/*
 * Plain banner record with id, image path, category, creation time and sequence, all kept as
 * strings.
 */
package com.renvenia.onlive.bean.parseInner;

public class BannerInfoObj {
    /**
     * id : 8
     * img :
     * category_id : 4
     * create_time : 1472542165
     * seq : 5
     */

    public String id;
    public String img;
    public String category_id;
    public String create_time;
    public String seq;

}
