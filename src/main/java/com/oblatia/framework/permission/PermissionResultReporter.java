package com.oblatia.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.oblatia.framework.event.DynamicPermissionEvent;
import com.oblatia.framework.lifecycle.ActivityStackHolder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Asks for runtime permissions and hands the answer to the caller's callback. Screens pass the
 * answer of the system dialog on through {@link #report}; each answered permission is also
 * posted as a {@link DynamicPermissionEvent}.
 */
public class PermissionResultReporter {
    public static final int REQUEST_CODE = 0x5A0;
    private static PermissionResultReporter instance;
    private PermissionCallback pending;
    private String pendingPermission;

    public static synchronized PermissionResultReporter getInstance() {
        if (instance == null) {
            instance = new PermissionResultReporter();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /**
     * Calls back at once when everything is granted; otherwise asks through the given activity
     * (or the one on top when a plain context is given) and calls back from {@link #report}.
     */
    public synchronized void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (!hasPermission(context, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context
                : ActivityStackHolder.getInstance().getTopActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onDenied(missing.get(0));
            }
            return;
        }
        PermissionCallback previous = pending;
        String previousPermission = pendingPermission;
        pending = callback;
        pendingPermission = missing.get(0);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        // While a dialog is still open, Android cancels this request at once; the open one keeps
        // its callback.
        if (pending == null && previous != null) {
            pending = previous;
            pendingPermission = previousPermission;
        }
    }

    /**
     * The answer of the permission dialog.
     */
    public synchronized void report(String[] permissions, int[] grantResults) {
        String denied = grantResults.length == 0 ? pendingPermission : null;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted && denied == null) {
                denied = permissions[i];
            }
            EventBus.getDefault().post(new DynamicPermissionEvent(permissions[i], granted));
        }
        PermissionCallback callback = pending;
        pending = null;
        if (callback != null) {
            if (denied == null) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        }
    }

    public void dispatchResult(String[] permissions, int[] grantResults) {
        report(permissions, grantResults);
    }
}
