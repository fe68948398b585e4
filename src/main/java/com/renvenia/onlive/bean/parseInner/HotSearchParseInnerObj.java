/*
 * One hot-search keyword, read from the name field of the server response.
 */
package com.renvenia.onlive.bean.parseInner;

public class HotSearchParseInnerObj {


    /**
     * name : 吃鸡
     */

    public String name;

}
