package com.renvenia.onlive.bean.parseInner;

/**
 * Every field is text, including numbers such as point and birthday. Parse before arithmetic.
 */
public class UserInfoObj {

    /**
     * about :
     * user_id : 1
     * faceImg : /upload/picture/20180826/5b831610ba1ae.jpeg
     * city : 北京
     * idcard : 1
     * point : 20612
     * newNotificationNum : 0
     * approvalStatus : -2
     * verifiedMobile :
     * token :
     * title : dev
     * school : 1
     * backImg :
     * birthday : 1332921600
     * school_grade : 1,
     * gender : 1
     * signature : 游戏闯关
     * truename :
     */

    public String about;
    public String user_id;
    public String faceImg;
    public String city;
    public String idcard;
    public String point;
    public String newNotificationNum;
    /**
     * The sample holds a negative value, "-2", so parse it as signed.
     */
    public String approvalStatus;
    public String verifiedMobile;
    public String token;
    public String title;
    public String school;
    public String backImg;
    /**
     * Seconds held as text, sample 1332921600.
     */
    public String birthday;
    /**
     * The sample "1," carries a trailing comma. Split or parse with care.
     */
    public String school_grade;
    public String gender;
    public String signature;
    public String truename;
    public String roles;
    public String card_deadline;
    public String username;
    public String student_number;
    public String school_class;

}
