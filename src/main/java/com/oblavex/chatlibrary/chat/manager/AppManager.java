/*
 * Keeps a static list of live activities, fed by the lifecycle callbacks that MyApplication
 * registers. finishOtherActivity closes every activity but one class, and openActivityOnNotify
 * uses the same list to decide whether a notification needs a new main screen under its target.
 */
package com.oblavex.chatlibrary.chat.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's live activities (registered by the application), for the notification and pairing flows. */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Every access holds the AppManager.class monitor, because the static synchronized methods and
     * the callbacks' synchronized blocks share that lock.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void finishOtherActivity(Class<?> keep) {
        // Loops over a copy, so a change to the list during the loop cannot break the iteration.
        for (Activity a : new ArrayList<>(activities)) {
            // The class comparison is exact, so subclasses of keep are finished as well.
            if (a.getClass() != keep) {
                a.finish();
            }
        }
    }

    private static synchronized boolean isAlive(Class<?> cls) {
        for (Activity a : activities) {
            // An activity that is already finishing counts as gone.
            if (a.getClass() == cls && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Opens a notification's screen: over the running main screen, or with a new main screen under it. */
    public static void openActivityOnNotify(Context context, Intent[] intents, Class<?> mainClass) {
        // intents must be non-empty, with the target last and the screens below it first. For
        // [main, chat], a live main means only chat opens; otherwise both open, with main
        // underneath.
        if (isAlive(mainClass)) {
            Intent last = intents[intents.length - 1];
            // NEW_TASK is needed because context need not be an activity, and starting an activity
            // from a non-activity context requires it.
            last.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(last);
        } else {
            intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(intents);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (AppManager.class) {
            // Every activity of the app arrives here as it is created, because the application
            // registers this callback in its onCreate.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (AppManager.class) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
