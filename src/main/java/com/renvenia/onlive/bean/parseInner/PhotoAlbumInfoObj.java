/*
 * Serializable entry for one picture in a local album: its media store id, its file path and a
 * selection flag that starts false.
 */
package com.renvenia.onlive.bean.parseInner;

import java.io.Serializable;

public class PhotoAlbumInfoObj implements Serializable {
    //  是否选中
    public boolean isSelected = false;

    //  图片在媒体库中的id
    public String imageId;
    //  图片在文件中的位置
    public String imagePath;

}
