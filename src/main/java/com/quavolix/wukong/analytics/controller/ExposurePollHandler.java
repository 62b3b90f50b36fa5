/*
 * Runs the exposure poll on the looper it is given. MSG_START schedules the first check, each
 * MSG_CHECK calls BiController.checkExposures and schedules the next one 100 ms later, and
 * MSG_STOP ends the chain.
 */
package com.quavolix.wukong.analytics.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavolix.wukong.analytics.exposure.ExposureUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExposurePollHandler extends Handler {

	public static final int MSG_START = 0;
	public static final int MSG_STOP = 1;
	public static final int MSG_CHECK = 2;

	/**
	 * Read by BiController.startPolling to avoid a second chain; cleared on MSG_STOP so polling
	 * can be started again.
	 */
	private AtomicBoolean running;

	private final int intervalMs;

	public ExposurePollHandler(Looper looper) {
		super(looper);
		intervalMs = 100;
		running = new AtomicBoolean(false);
	}

	public boolean isRunning() {
		return running.get();
	}

	public void setRunning(boolean newStatus) {
		running.set(newStatus);
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MSG_START:
			Message checkExposure = new Message();
			checkExposure.what = MSG_CHECK;
			running.set(true);
			sendMessageDelayed(checkExposure, this.intervalMs);
			break;

		case MSG_STOP:
			running.set(false);
			// Drops every pending message of this handler, including a queued MSG_CHECK.
			removeCallbacksAndMessages(null);
			break;

		case MSG_CHECK:
			BiController.getInstance().checkExposures();
			// The chain stops once ExposureUtils.needsRefresh answers true.
			if (!ExposureUtils.needsRefresh()) {
				sendEmptyMessageDelayed(MSG_CHECK, this.intervalMs);
			} else {
				sendEmptyMessage(MSG_STOP);
			}
			break;
		}
	}


}
