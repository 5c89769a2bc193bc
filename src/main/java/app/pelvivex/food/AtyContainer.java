/*
 * Process-wide singleton list of open activities. Screens register in onCreate and unregister in
 * onDestroy, and finishAllActivity closes them all at once.
 */
package app.pelvivex.food;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的Activity容器(单例)，退出SDK时一次关闭全部。
 */
public class AtyContainer {
    private static final AtyContainer instance = new AtyContainer();
    /**
     * Holds strong references, so each activity must be removed in onDestroy before it can be
     * released.
     */
    private final List<Activity> activityList = new ArrayList<>();

    private AtyContainer() {
    }

    public static AtyContainer getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered activity. A copy is walked because an activity may remove itself
     * while finishing.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared right after finishing, so the removeActivity calls that come later from
        // onDestroy find nothing to remove.
        activityList.clear();
    }
}
