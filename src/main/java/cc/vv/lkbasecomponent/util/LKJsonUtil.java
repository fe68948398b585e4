package cc.vv.lkbasecomponent.util;

import com.google.gson.Gson;

/**
 * 描述：JSON 工具
 */
public class LKJsonUtil {

    private static final Gson gson = new Gson();

    /**
     * The object as a JSON string; null fields are left out.
     */
    public static String parseObjTJson(Object obj) {
        return gson.toJson(obj);
    }
}
