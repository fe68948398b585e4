/*
 * Request body that carries a banner type, and falls back to "2" when the given type is null or
 * empty.
 */
package com.renvenia.onlive.bean.request;

import android.text.TextUtils;

import com.renvenia.library.bean.ELRequestBaseObj;

public class BannerRequestObj extends ELRequestBaseObj {


    public String type;

    public BannerRequestObj(String type) {
        this.type =  TextUtils.isEmpty(type)?"2":type;
    }


}
