/*
 * Three-level category tree for micro-lesson listings: each top entry holds WeiKeTwo children,
 * which hold WeiKeThree children. Every level carries an isSelected flag that starts false and is
 * not part of the sample JSON, so it only tracks state on the device.
 */
package com.renvenia.onlive.bean.parseInner;

import java.util.ArrayList;

public class WeiKeObj {
    /**
     * gc_id : 446
     * gc_name : 小题训练
     * two_level : [{"gc_id":"169","gc_name":"语文","three_level":[]},{"gc_id":"170","gc_name":"数学","three_level":[]},{"gc_id":"171","gc_name":"英语","three_level":[]},{"gc_id":"172","gc_name":"物理","three_level":[]},{"gc_id":"173","gc_name":"化学","three_level":[[]]},{"gc_id":"174","gc_name":"生物","three_level":[[]]},{"gc_id":"175","gc_name":"历史","three_level":[[]]},{"gc_id":"176","gc_name":"道法","three_level":[]},{"gc_id":"177","gc_name":"地理","three_level":[]},{"gc_id":"306","gc_name":"其他","three_level":[]}]
     */

    public String gc_id;
    public String gc_name;
    public ArrayList<WeiKeTwo> two_level;
    public boolean isSelected = false;

    /**
     * Inner classes are non-static, so each WeiKeTwo refers to its WeiKeObj and each WeiKeThree to
     * its WeiKeTwo.
     */
    public class WeiKeTwo {
        /**
         * gc_id : 169
         * gc_name : 语文
         * three_level : []
         */
        public String gc_id;
        public String gc_name;
        public ArrayList<WeiKeThree> three_level;
        public boolean isSelected = false;

        public class WeiKeThree {
            public String gc_id;
            public String gc_name;
            public boolean isSelected = false;

        }

    }
}
