package com.renvenia.onlive.bean.parseInner;

public class VersionInfoObj {
    /**
     * v_code : 11201107
     * title :
     * info : 针对Android6.0进行调试
     * v_name : newapp_v1.1.20110721
     * is_force : 0
     * d_url : http://www.example/data/newapp/newapp_v1.1.20110721.apk?v=1530259991
     */

    public int v_code;
    public String title;
    public String info;
    public String v_name;
    /**
     * Flag held as text, sample "0".
     */
    public String is_force;
    public String d_url;
}
