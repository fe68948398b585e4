/*
 * Singleton list of live activities, in creation order, that can finish them all at once.
 */
package cc.vv.lkbasecomponent.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Activity 栈管理。LKBaseApplication adds every created activity and removes it when destroyed.
 */
public class LKActivityManager {

    private static final LKActivityManager instance = new LKActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static LKActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有 Activity
     */
    public void finishAllActivity() {
        // Iterates over a copy so that list changes during finishing can't break the loop.
        // Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied at once; the destroy callbacks that follow then remove from an empty
        // list, which does nothing.
        activities.clear();
    }
}
