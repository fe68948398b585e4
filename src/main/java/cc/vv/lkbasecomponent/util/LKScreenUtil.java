/*
 * Screen size and dp conversion from the system display metrics, not from the app's resources.
 */
package cc.vv.lkbasecomponent.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 描述：屏幕尺寸
 */
public class LKScreenUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25 + 0.5, which gives 26.
        return (int) (dp * metrics().density + 0.5f);
    }
}
