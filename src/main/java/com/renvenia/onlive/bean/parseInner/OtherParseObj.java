/*
 * Serializable record of id, parent id and name; TypeParseObj uses it for the lists in its other
 * map.
 */
package com.renvenia.onlive.bean.parseInner;

import java.io.Serializable;

public class OtherParseObj implements Serializable {
    /**
     * id : 1
     * parentId : 0
     * name : 新项目一
     */
    public String id;
    public String parentId;
    public String name;



}
