/*
 * Receives a Timer together with a message to schedule work on.
 */
package com.velnenex.calendar.api;

import java.util.Timer;

/**
 * 安排定时任务
 */

public interface ScheduledTaskListener {
    void schedule(Timer timer, String msg);
}
