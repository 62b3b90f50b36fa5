/*
 * Holds one ModeNavigator for the whole process; jumpToMode forwards to it and does nothing until
 * setModeListener supplies a non-null listener. A later set replaces the earlier listener.
 */
package com.velnenex.calendar.util;

import android.content.Context;

public class JumpDispatcher {
    private static JumpDispatcher instance;

    public synchronized static JumpDispatcher getInstance(){
        if (instance == null) {
            instance = new JumpDispatcher();
        }
        return  instance;
    }

    private ModeNavigator modeListener;

    public void setModeListener(ModeNavigator listener) {
        this.modeListener = listener;
    }

    public void jumpToMode(Context context) {
        if (modeListener != null) {
            modeListener.jumpToModeActivity(context);
        }
    }
}
