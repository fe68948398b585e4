/*
 * A single image path taken from a JSON object of the form {"path": ...}.
 */
package com.renvenia.onlive.bean.parseInner;

public class ImageObj {


    /**
     * path : /upload/picture/20180809/5b6aca796e451.jpg
     */

    public String path;

}
