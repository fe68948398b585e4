package com.renvenia.onlive.module.mine.selectPicture.listener;

/**
 * Notified with the path of each photo added or deleted.
 */
public interface PhotoAddDeleteListener {
    /**
     * 增加图片路径
     *
     * @param path
     */
    void photoAdd(String path);

    /**
     * 照片删除
     *
     * @param path
     */
    void photoDelete(String path);
}
