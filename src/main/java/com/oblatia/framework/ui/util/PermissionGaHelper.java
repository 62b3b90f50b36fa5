/*
 * Collects the outcome of a runtime permission request and records one analytics event for it. The
 * event is sent right away, or, when the caller marks the result as pending, after a later
 * refreshPermissions call re-reads the current grant state. The singleton keeps the last request's
 * results in a map and a pending flag that these calls share. Only the first of storage read,
 * storage write, coarse location or fine location found in the map is reported, and the map is
 * emptied after each report.
 */
package com.oblatia.framework.ui.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.Logger2;

import java.util.HashMap;
import java.util.Map;

public class PermissionGaHelper {

    private boolean pending;
    /**
     * Maps each permission name to its PackageManager grant code from the latest request. It is
     * cleared on every onPermissionsResult.
     */
    private HashMap<String, Integer> permissionResults = new HashMap<>();

    private PermissionGaHelper() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialisation runs only once.
     */
    private static class SingletonHolder {
        static PermissionGaHelper INSTANCE = new PermissionGaHelper();
    }

    public static PermissionGaHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Arrays are read pairwise by index, so grantResults shorter than permissions throws
     * ArrayIndexOutOfBoundsException. A duplicated name keeps its last result.
     */
    public void onPermissionsResult(String[] permissions, int[] grantResults, boolean pending) {
        this.pending = pending;
        permissionResults.clear();
        int l = permissions.length;
        String key;
        for (int i = 0; i < l; i++) {
            key = permissions[i];
            permissionResults.put(key, grantResults[i]);
        }
        if (!pending) {
            reportPermissions();
        }
    }

    private void reportPermissions() {
        // The order of these checks sets priority. For example, a request holding both storage
        // read and coarse location reports only storage read.
        if (permissionResults.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            UmengAnalytics.recordEventWithMap(AppContext.getContext(), "", buildParams(Manifest.permission.READ_EXTERNAL_STORAGE));
        } else if (permissionResults.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UmengAnalytics.recordEventWithMap(AppContext.getContext(), "", buildParams(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (permissionResults.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            UmengAnalytics.recordEventWithMap(AppContext.getContext(), "", buildParams(Manifest.permission.ACCESS_COARSE_LOCATION));
        } else if (permissionResults.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)) {
            UmengAnalytics.recordEventWithMap(AppContext.getContext(), "", buildParams(Manifest.permission.ACCESS_FINE_LOCATION));
        }
        permissionResults.clear();
    }

    private Map<String, String> buildParams(String key) {
        Map<String, String> params = new HashMap<>();
        // The key is present here because reportPermissions checks containsKey before calling, so
        // unboxing the stored int does not meet a missing entry.
        String val =  permissionResults.get(key) == PackageManager.PERMISSION_GRANTED ? "" : "";
        params.put("", val);
        Logger2.log("PermissionsGaHelper", "key=" + key + " value=" + val);
        return params;
    }

    @Cost
    public void refreshPermissions() {
        // Each stored permission is re-checked against the live grant state. For example, a result
        // stored as denied becomes granted if the user enabled it meanwhile. Values replaced on
        // existing keys leave the map's structure unchanged during iteration.
        if (pending) {
            int pResult;
            for (Map.Entry<String, Integer> entry : permissionResults.entrySet()) {
                pResult = ActivityCompat.checkSelfPermission(AppContext.getContext(), entry.getKey());
                permissionResults.put(entry.getKey(), pResult);
            }
            reportPermissions();
        }
        // Reset even when nothing was pending, so a repeated call does nothing until another
        // pending result arrives.
        pending = false;
    }

}
