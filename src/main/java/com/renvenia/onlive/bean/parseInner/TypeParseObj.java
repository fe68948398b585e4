/*
 * Serializable category tree: top holds first-level TypeObj entries, and other maps a string key
 * to lists of OtherParseObj.
 */
package com.renvenia.onlive.bean.parseInner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class TypeParseObj implements Serializable {


    public ArrayList<TypeObj> top;
    public Map<String, ArrayList<OtherParseObj>> other;

    /**
     * Non-static inner class, so serializing a TypeObj also writes its enclosing TypeParseObj.
     */
    public class TypeObj implements Serializable {

        /**
         * id : 1
         * parentId : 0
         * name : 新项目一
         */

        public String id;
        public String parentId;
        public String name;

    }

}
