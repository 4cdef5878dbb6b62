package com.sellerel.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 界面管理: open activities registered by name, so other screens can close them.
 */
public class ActivityTaskManager {

    /**
     * The static map holds each activity until it is removed by name.
     */
    private static final Map<String, Activity> activities = new HashMap<>();

    public static void putActivity(String name, Activity activity) {
        // A second put under the same name replaces the entry without finishing the earlier
        // activity.
        activities.put(name, activity);
    }

    /**
     * Unregisters the named activity and finishes it.
     */
    public static void removeActivity(String name) {
        Activity activity = activities.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Finishes every registered activity except the named one.
     */
    public static void closeAllActivityExceptOne(String name) {
        // The kept activity is taken out first so the loop doesn't finish it, then put back after
        // the clear.
        Activity kept = activities.remove(name);
        for (Activity activity : activities.values()) {
            activity.finish();
        }
        activities.clear();
        if (kept != null) {
            activities.put(name, kept);
        }
    }
}
