/*
 * Groups three image records under the keys meiri, danyuan and moni.
 */
package com.renvenia.onlive.bean.parseInner;

public class ImageInnerObj {

    /**
     * 每日一答
     */
    public ImageObj meiri;
    /**
     * 单元测试
     */
    public ImageObj danyuan;
    /**
     * 模拟试题
     */
    public ImageObj moni;

    /**
     * Inside this file this inner ImageObj hides the top-level ImageObj of the same package, so
     * the three fields hold id, img and seq data, not a path.
     */
    public class ImageObj{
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
}
