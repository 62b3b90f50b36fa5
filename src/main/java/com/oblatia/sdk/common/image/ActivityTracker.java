/*
 * Tracks live activities for the image code by registering Application lifecycle callbacks that
 * keep soft references to each created activity in creation order. When any activity resumes or
 * pauses, its registered GIFs are started or stopped through GifAnimationManager. When it is
 * destroyed, it is dropped from the list and its GIF entries are removed.
 * GifAnimationManager.registerGif asks getActivityForView which activity owns a view, so
 * registerLifecycleCallbacks must have run before GIFs are registered.
 */
package com.oblatia.sdk.common.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private static ActivityTracker instance;

    /**
     * Oldest first; appended in onActivityCreated and removed in onActivityDestroyed.
     */
    private List<SoftReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Only an Application context registers anything; any other context returns without effect.
     * Each call adds a new callback set, so calling it twice records every activity twice.
     */
    public void registerLifecycleCallbacks(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        SoftReference<Activity> ref = new SoftReference<>(activity);
                        activities.add(ref);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    GifAnimationManager.getInstance().startGif(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    GifAnimationManager.getInstance().stopGif(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    try {
                        // Activities are matched by hashCode. The loop breaks right after the
                        // remove so the iterator never advances over the modified list, which
                        // would throw ConcurrentModificationException.
                        for (SoftReference<Activity> ref : activities) {
                            if (ref.get() != null
                                    && ref.get().hashCode() == activity.hashCode()) {
                                activities.remove(ref);
                                break;
                            }
                        }
                        GifAnimationManager.getInstance().removeActivityGifs(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public Activity getTopActivity() {
        try {
            if (activities == null) {
                return null;
            }
            if (activities.size() == 0) {
                return null;
            }
            // Top means most recently created, not most recently resumed. If that entry's soft
            // reference was cleared, null is returned even when older activities are alive.
            int index = activities.size();
            return activities.get(index - 1).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Activity getActivityForView(View view) {
        if (view != null) {
            // Walks newest to oldest and picks the first activity whose hierarchy holds a view
            // with the same id, so with duplicate ids across activities the newest wins. With no
            // match it falls back to the top activity.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity != null && activity.findViewById(view.getId()) != null) {
                    return activity;
                }
            }
            return getTopActivity();
        }
        return null;
    }
}
