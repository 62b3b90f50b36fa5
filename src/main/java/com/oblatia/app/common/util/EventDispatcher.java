/*
 * Lazily created singleton that keeps a list of CalendarModeListener. Adding ignores null and
 * duplicates; register, unregister and post are other names for add, remove and dispatch. Dispatch
 * delivers on the main thread: directly when already on it, otherwise through a Handler on the
 * main looper. Delivery copies the list under the lock and calls each listener outside it.
 * Listeners may therefore add or remove themselves during a callback without a
 * ConcurrentModificationException, and such a change affects only later messages.
 */
package com.oblatia.app.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands app messages (a negative code and its data) to every registered CalendarModeListener, on
 * the main thread.
 */
public class EventDispatcher {
    private static EventDispatcher instance;
    private final List<CalendarModeListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(CalendarModeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CalendarModeListener listener) {
        listeners.remove(listener);
    }

    public void register(CalendarModeListener listener) {
        addListener(listener);
    }

    public void unregister(CalendarModeListener listener) {
        removeListener(listener);
    }

    /**
     * Delivers at once on the main thread, else posts the delivery to it.
     */
    public void dispatch(final int what, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, listeners run before dispatch returns; from another thread,
            // dispatch returns first and delivery happens later.
            deliver(what, data);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(what, data);
                }
            });
        }
    }

    public void post(int what, Object data) {
        dispatch(what, data);
    }

    private void deliver(int what, Object data) {
        List<CalendarModeListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (CalendarModeListener listener : copy) {
            listener.excuteExtendOperation(what, data);
        }
    }
}
