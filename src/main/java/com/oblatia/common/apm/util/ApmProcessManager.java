/*
 * Tells whether the current process is the main one by finding its pid in the running-process list
 * and comparing that name with the package name.
 */
package com.oblatia.common.apm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ApmProcessManager {
    /** True when this process is the app's main one (named after the package). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no service or list, the process counts as main, as it also does when its pid is not
        // found.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
