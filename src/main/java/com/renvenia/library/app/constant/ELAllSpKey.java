/*
 * String keys, each equal to its constant name, under which values are stored and read back. These
 * values are login state, the saved login name and password, user profile fields, teacher
 * documents, a device id, verification state, a message count and a phone number. Whatever writes
 * a value and whatever reads it back must use the same key.
 */
package com.renvenia.library.app.constant;

public interface ELAllSpKey {
    /**
     * 是否登录
     */
    public static final String IS_LOGIN = "IS_LOGIN";

    /**
     * 上次的登录名
     */
    public static final String LOGIN_NAME = "LOGIN_NAME";

    /**
     * 上次的登录密码
     */
    public static final String LOGIN_PWD = "LOGIN_PWD";

    /**
     * 保存登录信息
     */
    public static final String SAVE_LOGIN_INFO = "SAVE_LOGIN_INFO";

    /**
     * 用户 icon
     */
    public static final String USER_AVATAR = "USER_AVATAR";

    /**
     * userId
     */
    public static final String USER_ID = "USER_ID";

    /**
     * token
     */
    public static final String USER_TOKEN = "USER_TOKEN";

    /**
     * userCard
     */
    public static final String USER_CARD = "USER_CARD";

    /**
     * userPoint
     */
    public static final String USER_POINT = "USER_POINT";

    /**
    * 卡到期时间
    * */
    public static final String CARD_DEADLINE = "CARD_DEADLINE";

    /**
     * 常规
     */
    public static final String USER_ROLE = "USER_ROLE";
    /**
     * Same strings as ELAllIntentKey.USER_NAME and USER_AVATAR. That causes no clash as long as
     * each set of keys is used only with its own storage.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_REAL_NAME = "USER_REAL_NAME";
    public static final String USER_NUMBER = "USER_NUMBER";
    public static final String USER_BIRTHDAY = "USER_BIRTHDAY";
    public static final String USER_SEX = "USER_SEX";
    public static final String USER_CITY = "USER_CITY";
    public static final String USER_SCHOOL = "USER_SCHOOL";
    public static final String USER_CLASS = "USER_CLASS";
    public static final String USER_GRADE = "USER_GRADE";
    /**
     * USER_SIGNATURE and USER_INTRODUCE are separate keys, so a value saved under one is not found
     * under the other.
     */
    public static final String USER_SIGNATURE = "USER_SIGNATURE";
    public static final String USER_INTRODUCE = "USER_INTRODUCE";

    /**
     * 教师
     */
    public static final String TEACHER_CERTIFICATE = "TEACHER_CERTIFICATE";
    public static final String TEACHER_LETTER = "TEACHER_LETTER";

    /**
     * 专属注册码
     */
    public static final String DEVICE_ID = "DEVICE_ID";


    /**
     * 实名认证状态
     */
    public static final String AUTHENTIC_STATE = "AUTHENTIC_STATE";

    /**
     * 生成消息数量的数
     */
    public static final String MESSAGE_NUM = "MESSAGE_NUM";

    /**
     * 登录手机号
     */
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
}
