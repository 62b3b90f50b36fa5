/*
 * Reports "1" when the build fingerprint or model looks like an emulator and "0" otherwise,
 * through the shared instance.
 */
package com.oblatia.framework.detect;

import android.content.Context;
import android.os.Build;

import com.oblatia.framework.common.ValueResult;

/**
 * Whether the app runs on an emulator ("1") or a device ("0"), from the build fingerprint.
 */
public class EmStateProvider {
    private static EmStateProvider instance;

    public static synchronized EmStateProvider getInstance() {
        if (instance == null) {
            instance = new EmStateProvider();
        }
        return instance;
    }

    public ValueResult<String> getEmState(Context context) {
        // A null fingerprint or model is treated as empty text, and both are lowercased, so
        // "Generic_x86/..." counts as starting with "generic".
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
        boolean emulator = fp.startsWith("generic") || fp.contains("emulator")
                || model.contains("emulator") || model.contains("android sdk built for");
        // The result is always marked successful; for example, a model "Android SDK built for x86"
        // gives "1".
        return new ValueResult<String>(emulator ? "1" : "0", true);
    }
}
