/*
 * Decides whether the app is in the foreground by scanning the running processes for one named
 * after the package with foreground importance.
 */
package cc.vv.lkbasecomponent.util;

import android.app.ActivityManager;
import android.content.Context;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

import java.util.List;

/**
 * 描述：系统状态
 */
public class LKSystemUtil {

    /**
     * Whether this app's process is in the foreground.
     */
    public static boolean isAppOnForeground() {
        Context context = LKBaseApplication.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts, so a separate process such
            // as package:remote is ignored.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
