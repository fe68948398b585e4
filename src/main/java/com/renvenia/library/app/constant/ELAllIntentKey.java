/*
 * Key names for extras carried in an Intent, each string equal to its constant name.
 * SELECTED_PHOTO_CHANGE is the exception: it is an int request code of 10000, well away from the 0
 * to 20 and 999 codes in ELAllCommonIntKey. Sender and receiver must use the same constant for a
 * value to be found.
 */
package com.renvenia.library.app.constant;

/**
 * 功能：intent 内的 key
 */
public interface ELAllIntentKey {
    /**
     * 通用
     */
    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_ID = "INTENT_ID";
    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String INTENT_INDEX = "INTENT_INDEX";
    public static final String INTENT_USER_ID = "INTENT_USER_ID";
    public static final String INTENT_BOOLEAN = "INTENT_BOOLEAN";
    public static final String INTENT_TIME = "INTENT_TIME";
    public static final String INTENT_XD = "INTENT_XD";
    /**
     * Key for a whole object passed as a single extra, such as one of the Serializable beans.
     */
    public static final String INTENT_OBJ = "INTENT_OBJ";

    /**
     * 应用内存在覆盖安装时的数据更新提示的链接地址
     */
    public static final String APP_APK_URL = "APP_APK_URL";

    /**
     * 课程 id
     */
    public static final String COURSE_ID = "COURSE_ID";

    /**
     * 我关注跳转
     */
    public static final String IS_ME_JUMP = "IS_ME_JUMP";


    /**
     * 专区id
     */
    public static final String AREA_ID = "AREA_ID";

    /**
     * 从 专区进入详情页的地区名称
     */
    public static final String AREA_NAME = "AREA_NAME";

    /**
     * 从 专区进入详情页的课程列表
     */
    public static final String AREA_LIST = "AREA_LIST";

    /**
     * 查看头像
     */
    public static final String USER_NAME = "USER_NAME";
    /**
     * USER_NAME and USER_AVATAR hold the same strings as their ELAllSpKey namesakes. Extras and
     * stored values are looked up separately, so the overlap does not clash.
     */
    public static final String USER_AVATAR = "USER_AVATAR";
    public static final String TITLE_NAME = "TITLE_NAME";



    /**
     * 相册
     */
    public static final String PHOTO_ALBUM_OBJ = "PHOTO_ALBUM_OBJ";      // 相册实体类对象，从不同的页面进入时，可能有的附加标题（直播课、书城等）
    /**
     * Position of the tapped photo, read together with PHOTO_TOTAL_NUM.
     */
    public static final String PHOTO_INDEX = "PHOTO_INDEX";    // 照片点击的位置
    public static final String PHOTO_TOTAL_NUM = "PHOTO_TOTAL_NUM";    // 照片总数

    /**
     * 发送给相册页面的当前展示的照片列表
     */
    public static final String CURRENT_PHOTO_LIST = "CURRENT_PHOTO_LIST";

    /**
     * 相册返回所选择的图片路径
     */
    public static final String SELECTED_IMAGE_PATH = "SELECTED_IMAGE_PATH";

    /**
     * 选照片返回数据更改的 requestCode
     */
    public static final int SELECTED_PHOTO_CHANGE = 10000;


    /**
     * 视频路径
     */
    public static final String VIDEO_PATH = "VIDEO_PATH";

    /**
     * 图片路径
     */
    public static final String IMAGE_PATH = "IMAGE_PATH";

}
