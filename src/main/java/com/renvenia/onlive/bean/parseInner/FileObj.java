/*
 * A single file path taken from a JSON object of the form {"path": ...}, kept relative as the
 * server sends it.
 */
package com.renvenia.onlive.bean.parseInner;

public class FileObj {
    /**
     * path : /upload/file/20180914/5b9b08a012a05.mp4
     */

    public String path;
}
