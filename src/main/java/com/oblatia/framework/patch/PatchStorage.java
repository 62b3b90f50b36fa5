/*
 * Records, for each patch version, which tags have been installed. Each version has its own
 * SharedPreferences file named "_sp_patch_valid_" plus the version, and each tag is a boolean key
 * in that file. A patch counts as needed only when the info is non-null, its version and URL are
 * non-empty, and its tag is not yet marked valid. The same per-version file also holds a monitor
 * flag that defaults to true.
 */
package com.oblatia.framework.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class PatchStorage {
    private Context context;

    public PatchStorage(Context context) {
        this.context = context;

    }

    private final static String VALID_PREFIX = "_sp_patch_valid_";

    private final static String MONITOR_KEY = "monitor-period-patch";

    boolean isPatchNeeded(PatchInfo info) {
        return info != null && !StringUtils.isEmpty(info.version) && !StringUtils.isEmpty(info.url)
                && !isPatchValid(info.version, info.tag);
    }

    boolean isPatchValid(String version, String tag) {
        return readValidFlag(version, tag);
    }

    boolean readValidFlag(String version, String tag) {
        // An empty version returns false without opening any preferences file.
        return StringUtils.isEmpty(version) ? false : prefs(version).getBoolean(keyFor(tag), false);
    }

    /*
     * current implemented with blocking network request
     */
    @Deprecated
    File downloadPatchFile(String url, String dir) {
        return DownloadManager.getInstance(context).downloadFileNamed(url, dir, true);
    }

    public void markValid(String version, String packageMd5) {
        // commit() writes synchronously, so an isPatchValid call made right after this sees true.
        prefs(version).edit().putBoolean(keyFor(packageMd5), true).commit();
    }

    /**
     * String.valueOf turns a null tag into the key "null", so every null tag within one version
     * shares a single flag.
     */
    String keyFor(String md5) {
        return String.valueOf(md5);
    }

    private SharedPreferences prefs(String version) {
        return context.getSharedPreferences(VALID_PREFIX + version, Context.MODE_PRIVATE);
    }

    void setMonitorEnabled(String version, boolean enable) {
        prefs(version).edit().putBoolean(MONITOR_KEY, enable).commit();
    }

    boolean isMonitorEnabled(String version) {
        // Reads true for any version whose flag has never been written.
        return prefs(version).getBoolean(MONITOR_KEY, true);
    }

    /**
     * Removes every key in the file named after this argument, which clears both the valid flags
     * and the monitor flag for that version.
     */
    boolean clearPrefs(String tag) {
        return prefs(tag).edit().clear().commit();
    }

}
