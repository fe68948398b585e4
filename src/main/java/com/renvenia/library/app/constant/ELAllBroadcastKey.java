package com.renvenia.library.app.constant;

/**
 * 功能：常用的广播 KEY
 */
public interface ELAllBroadcastKey {
    /**
     * 修改发现数据
     */
    public static final String UPDATE_FIND_LIST = "UPDATE_FIND_LIST";

    /**
     * 修改问答数据
     */
    public static final String UPDATE_ASK_LIST = "UPDATE_ASK_LIST";

    /**
     * 修改解答数据
     */
    public static final String UPDATE_ANSWER_LIST = "UPDATE_ANSWER_LIST";

    /**
     * 更新用户姓名
     */
    public static final String UPDATE_USER_NAME = "UPDATE_USER_NAME";

    /**
     * 更新个性签名
     */
    public static final String UPDATE_USER_INTRODUCE = "UPDATE_USER_INTRODUCE";

    /**
     * 更新用户头像
     */
    public static final String UPDATE_USER_AVATAR = "UPDATE_USER_AVATAR";
}
