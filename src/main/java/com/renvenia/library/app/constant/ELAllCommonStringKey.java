/*
 * String forms of the codes 0 to 20, each the decimal text of its number, plus fixed values naming
 * video types and player decode modes. Compare them with equals, not ==, because a string built at
 * run time is a separate object.
 */
package com.renvenia.library.app.constant;

/**
 * 功能：常用的 String 型变量
 */
public interface ELAllCommonStringKey {
    /**
     * There are no string counterparts for ELAllCommonIntKey's 999 and -1.
     */
    public static final String REQUESTCODE_20 = "20";
    public static final String REQUESTCODE_19 = "19";
    public static final String REQUESTCODE_18 = "18";
    public static final String REQUESTCODE_17 = "17";
    public static final String REQUESTCODE_16 = "16";
    public static final String REQUESTCODE_15 = "15";
    public static final String REQUESTCODE_14 = "14";
    public static final String REQUESTCODE_13 = "13";
    public static final String REQUESTCODE_12 = "12";
    public static final String REQUESTCODE_11 = "11";
    public static final String REQUESTCODE_10 = "10";
    public static final String REQUESTCODE_9 = "9";
    public static final String REQUESTCODE_8 = "8";
    public static final String REQUESTCODE_7 = "7";
    public static final String REQUESTCODE_6 = "6";
    public static final String REQUESTCODE_5 = "5";
    public static final String REQUESTCODE_4 = "4";
    public static final String REQUESTCODE_3 = "3";
    public static final String REQUESTCODE_2 = "2";
    public static final String REQUESTCODE_1 = "1";
    /**
     * This is the text "0", so it never equals the int REQUESTCODE_0 without a conversion.
     */
    public static final String REQUESTCODE_0 = "0";

    /**
     * 视频类型：点播
     */
    public static final String VIDEO_TYPE_VIDEOONDEMAND = "videoondemand";

    /**
     * 视频类型：直播
     */
    public static final String VIDEO_TYPE_LIVESTREAM = "livestream";

    /**
     * 视频播放器：硬编码
     */
    public static final String VIDEO_WARE_HARDWARE = "hardware";

    /**
     * 视频播放器：软编码
     */
    public static final String VIDEO_WARE_SOFTWARE = "software";
}
