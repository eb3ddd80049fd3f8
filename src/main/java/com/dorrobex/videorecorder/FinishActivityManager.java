/*
 * Keeps one process-wide list of activities so the modules can look up or finish pages by class.
 * An activity is tracked only once it is added. It leaves the list only through finishActivity or
 * finishAllActivity, so a page that finishes on its own stays listed, though getActivity skips it.
 * Every method locks the manager.
 */
package com.dorrobex.videorecorder;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the open pages so that the modules can find and finish them.
 */
public class FinishActivityManager {

    /**
     * Created when the class loads, so getManager needs no locking.
     */
    private static final FinishActivityManager sManager = new FinishActivityManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    private FinishActivityManager() {
    }

    public static FinishActivityManager getManager() {
        return sManager;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * The newest tracked page of that class that is not finishing, or null.
     */
    public synchronized Activity getActivity(Class<?> cls) {
        // Searches from the end, so the page added last wins. The class must match exactly;
        // subclasses are not returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator keeps the loop valid; every tracked page of the
                // class is finished, not only the newest.
                iterator.remove();
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared only after the loop, since clearing inside it would disturb the iteration.
        activities.clear();
    }
}
