/*
 * Keeps soft references to FrescoImageView instances showing GIFs, grouped per activity, and
 * starts or stops their animations as activities resume, pause and are destroyed. registerGif
 * files a view under the hashCode string of the activity that ActivityTracker says owns it.
 * startGif posts a delayed Handler task that starts every non-running animation for that activity.
 * stopGif cancels any such pending task and stops running animations. The startPending flag is
 * shared between these calls, and removeActivityGifs stops and then forgets a destroyed activity's
 * views.
 */
package com.oblatia.sdk.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.View;

import com.quavolix.frescopainter.FrescoImageView;
import com.quavolix.frescopainter.PainterView;
import com.oblatia.sdk.core.Logger2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifAnimationManager {
    private static final String TAG = "ImageLoaderGifManager";
    private static GifAnimationManager instance;

    /**
     * Keys are Activity.hashCode() concatenated with an empty string. registerGif, startGif,
     * stopGif and removeActivityGifs all build the key the same way, which lets their lookups
     * meet.
     */
    private Map<String, List<SoftReference<FrescoImageView>>> gifViewsByActivity = Collections.synchronizedMap(new HashMap<>());
    /**
     * Delay before a posted start task runs: 1000 ms by default. setDelayMillis affects only later
     * startGif calls.
     */
    private long delayMillis = 1000L;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls getInstance, and its tasks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * True from a startGif call until its task runs or a stopGif call cancels it. It is a single
     * flag, so it stands for all pending start tasks at once.
     */
    private boolean startPending = false;

    public static synchronized GifAnimationManager getInstance() {
        if (instance == null) {
            instance = new GifAnimationManager();
        }
        return instance;
    }

    public void registerGif(PainterView painterView, String url) {
        try {
            // The test is a substring match, so "a.gif?x=1" qualifies and "a.GIF" does not. Views
            // that are not FrescoImageView are ignored.
            if (painterView != null && url != null && url.contains(".gif")) {
                if (painterView instanceof FrescoImageView) {
                    // A view already filed under any activity is not added again, which keeps one
                    // reference per view.
                    if (findRegisteredView((FrescoImageView) painterView) == null) {
                        // If no owning activity is found, the view is not tracked and start and
                        // stop calls leave its animation alone.
                        Activity activity = ActivityTracker.getInstance().getActivityForView((View) painterView);
                        if (activity != null) {
                            String key = activity.hashCode() + "";
                            List<SoftReference<FrescoImageView>> refs = gifViewsByActivity.get(key);
                            if (refs == null) {
                                refs = new ArrayList<>();
                                refs.add(new SoftReference<>((FrescoImageView) painterView));
                                gifViewsByActivity.put(key, refs);
                            } else {
                                refs.add(new SoftReference<>((FrescoImageView) painterView));
                            }
                        }
                    }
                }
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void stopGif(final Context context) {
        try {
            // removeCallbacksAndMessages(null) clears every task on this handler, so pausing one
            // activity also cancels a start queued for another.
            if (startPending) {
                Logger2.info(TAG, "handleStopGif 禁用所有的startGif任务");
                handler.removeCallbacksAndMessages(null);
                startPending = false;
            }
            // An Activity context limits the stop to that activity's views; null or any other
            // context stops every tracked GIF.
            if (context != null && context instanceof Activity) {
                if (context instanceof Activity) {
                    List<SoftReference<FrescoImageView>> refs = gifViewsByActivity.get(context.hashCode() + "");
                    if (refs != null) {
                        Logger2.info(TAG, "handleStopGif 该页面gif总数为 ：" + refs.size());
                        for (SoftReference<FrescoImageView> ref : refs) {
                            if (ref != null && ref.get() != null && ref.get().getController() != null) {
                                Animatable animatableStop = ref.get().getController().getAnimatable();
                                if (animatableStop != null && animatableStop.isRunning()) {
                                    animatableStop.stop();
                                    Logger2.info(TAG, "停止了Gif ：" + context.getClass().getSimpleName());
                                } else {
                                    Logger2.info(TAG, "-已经处于stop状态");
                                }
                            }
                        }
                    }
                }
            } else {
                for (Map.Entry<String, List<SoftReference<FrescoImageView>>> entry : gifViewsByActivity.entrySet()) {
                    List<SoftReference<FrescoImageView>> refs = entry.getValue();
                    if (refs != null) {
                        for (SoftReference<FrescoImageView> ref : refs) {
                            if (ref != null && ref.get() != null && ref.get().getController() != null) {
                                Animatable animatableStop = ref.get().getController().getAnimatable();
                                if (animatableStop != null && animatableStop.isRunning()) {
                                    animatableStop.stop();
                                    Logger2.info(TAG, "停止了Gif");
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
    }


    public void startGif(final Context context) {
        // Set before posting so that a stopGif arriving within the delay knows there is a task to
        // cancel. For example, with the default 1000 ms delay, a resume followed by a pause 300 ms
        // later means the start never runs.
        startPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared first so the flag is false once this task has run, even if starting
                    // a GIF throws.
                    startPending = false;
                    if (context != null && context instanceof Activity) {
                        if (context instanceof Activity) {
                            List<SoftReference<FrescoImageView>> refs = gifViewsByActivity.get(context.hashCode() + "");
                            if (refs != null) {
                                Logger2.info(TAG, "handleStartGif 该页面gif总数为 ：" + refs.size());
                                for (SoftReference<FrescoImageView> ref : refs) {
                                    if (ref != null && ref.get() != null && ref.get().getController() != null) {
                                        Animatable animatableStart = ref.get().getController().getAnimatable();
                                        // A view whose controller has no animatable yet is only
                                        // logged and skipped; a later startGif tries it again.
                                        if (animatableStart == null) {
                                            Logger2.info(TAG, "animatableStart 为空");
                                        } else if (animatableStart != null && !animatableStart.isRunning()) {
                                            animatableStart.start();
                                            Logger2.info(TAG, "启动了Gif ：" + context.getClass().getSimpleName());
                                        } else {
                                            Logger2.info(TAG, "已经处于running状态");
                                        }
                                    } else {
                                        Logger2.info(TAG, "该gif已被回收");
                                    }
                                }
                            }
                        }
                    } else {
                        for (Map.Entry<String, List<SoftReference<FrescoImageView>>> entry : gifViewsByActivity.entrySet()) {
                            List<SoftReference<FrescoImageView>> refs = entry.getValue();
                            if (refs != null) {
                                for (SoftReference<FrescoImageView> ref : refs) {
                                    if (ref != null && ref.get() != null && ref.get().getController() != null) {
                                        Animatable animatableStart = ref.get().getController().getAnimatable();
                                        if (animatableStart == null) {
                                            Logger2.info(TAG, "-animatableStart 为空");
                                        } else if (animatableStart != null && !animatableStart.isRunning()) {
                                            animatableStart.start();
                                            Logger2.info(TAG, "-启动了Gif");
                                        } else {
                                            Logger2.info(TAG, "-已经处于running状态");
                                        }
                                    } else {
                                        Logger2.info(TAG, "-该gif已被回收");
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception se) {
                    se.printStackTrace();
                }
            }
        }, delayMillis);
    }

    public void removeActivityGifs(Activity activity) {
        try {
            // With the flag set, stopGif would cancel all pending start tasks. Clearing it around
            // the call keeps a start queued for another activity alive, and the saved value is
            // restored afterwards.
            boolean pending = startPending;
            startPending = false;
            stopGif(activity);
            startPending = pending;
            // Drops the destroyed activity's reference list, so later start or stop calls on all
            // activities no longer touch its views.
            gifViewsByActivity.remove(activity.hashCode() + "");
            Logger2.info(TAG, "移除整个页面的Gif ：" + activity.getClass().getSimpleName());
        } catch (Exception se) {
            se.printStackTrace();
        }
    }

    private PainterView findRegisteredView(FrescoImageView painterView) {
        try {
            for (Map.Entry<String, List<SoftReference<FrescoImageView>>> entry : gifViewsByActivity.entrySet()) {
                List<SoftReference<FrescoImageView>> refs = entry.getValue();
                if (refs != null) {
                    for (SoftReference<FrescoImageView> ref : refs) {
                        if (ref != null && ref.get() != null) {
                            // Matches by reference: the same view instance filed under any
                            // activity key counts as registered. Returns the first hit, or null
                            // when there is none or an exception occurs.
                            if (painterView == ref.get() && painterView.getTag() == ref.get().getTag()) {
                                return ref.get();
                            }
                        }
                    }
                }
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
        return null;
    }

}
