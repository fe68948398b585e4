/*
 * Reads a string-array resource through the application kept by LKBaseApplication, so it works
 * only after that onCreate.
 */
package cc.vv.lkbasecomponent.util;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * 描述：字符串资源
 */
public class LKStringUtil {

    public static String[] getStringArray(int arrayRes) {
        return LKBaseApplication.getApplication().getResources().getStringArray(arrayRes);
    }
}
