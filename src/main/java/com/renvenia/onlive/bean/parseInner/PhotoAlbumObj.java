/*
 * Serializable album grouping of a bucket name, a count and PhotoAlbumInfoObj entries; count
 * starts at 0 and is not derived from imageList here.
 */
package com.renvenia.onlive.bean.parseInner;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoAlbumObj implements Serializable {
    //  图片数量
    public int count = 0;
    //  相册名称
    public String bucketName;
    //  所有相片信息
    public ArrayList<PhotoAlbumInfoObj> imageList;


}
