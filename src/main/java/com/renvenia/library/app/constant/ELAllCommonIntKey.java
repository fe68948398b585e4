/*
 * Named int constants, each equal to the number in its name: 0 to 20, plus 999 and -1.
 * ELAllCommonStringKey gives 0 to 20 as text.
 */
package com.renvenia.library.app.constant;

/**
 * 功能：常用的 int 型变量
 */
public interface ELAllCommonIntKey {
    public static final int REQUESTCODE_999 = 999;
    public static final int REQUESTCODE_20 = 20;
    public static final int REQUESTCODE_19 = 19;
    public static final int REQUESTCODE_18 = 18;
    public static final int REQUESTCODE_17 = 17;
    public static final int REQUESTCODE_16 = 16;
    public static final int REQUESTCODE_15 = 15;
    public static final int REQUESTCODE_14 = 14;
    public static final int REQUESTCODE_13 = 13;
    public static final int REQUESTCODE_12 = 12;
    public static final int REQUESTCODE_11 = 11;
    public static final int REQUESTCODE_10 = 10;
    public static final int REQUESTCODE_9 = 9;
    public static final int REQUESTCODE_8 = 8;
    public static final int REQUESTCODE_7 = 7;
    public static final int REQUESTCODE_6 = 6;
    public static final int REQUESTCODE_5 = 5;
    public static final int REQUESTCODE_4 = 4;
    public static final int REQUESTCODE_3 = 3;
    public static final int REQUESTCODE_2 = 2;
    public static final int REQUESTCODE_1 = 1;
    /**
     * 0 equals Activity.RESULT_CANCELED, so a resultCode compared with it matches a cancelled
     * result.
     */
    public static final int REQUESTCODE_0 = 0;
    /**
     * -1 equals Activity.RESULT_OK, so a resultCode compared with it matches a successful result.
     */
    public static final int REQUESTCODE_MINUS_ONE = -1;
}
