package com.fast.location.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of opened activities (pushed in onCreate). Entries are weak, so destroyed activities
 * drop out by themselves; finishing an already finished activity is harmless.
 */
public class ActivityManager {
    private static ActivityManager instance;
    /**
     * Weak references let destroyed activities be collected even if they were never popped.
     */
    private final List<WeakReference<Activity>> stack = new ArrayList<WeakReference<Activity>>();

    /**
     * Lazy singleton, created once under the class lock.
     */
    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        stack.add(new WeakReference<Activity>(activity));
    }

    /** Removes the activity from the stack; the caller finishes it. */
    public synchronized void popActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = stack.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            // Also drops cleared references met along the way.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** Finishes and removes every activity that is not of class cls. */
    public synchronized void popAllActivityExceptOne(Class cls) {
        finishWhere(cls, false);
    }

    /** Finishes and removes every activity of class cls. */
    public synchronized void popActivityClass(Class cls) {
        finishWhere(cls, true);
    }

    /**
     * Removal goes through the iterator, so the list can shrink during the loop without a
     * ConcurrentModificationException. The class must match exactly; subclasses of cls do not
     * count as cls.
     */
    private void finishWhere(Class cls, boolean sameClass) {
        for (Iterator<WeakReference<Activity>> it = stack.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null) {
                it.remove();
            } else if (a.getClass().equals(cls) == sameClass) {
                a.finish();
                it.remove();
            }
        }
    }
}
