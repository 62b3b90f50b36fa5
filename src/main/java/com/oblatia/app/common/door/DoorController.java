package com.oblatia.app.common.door;

import android.content.Context;

/**
 * The account doors as 1 (on) or 0 (off): whether a phone must be bound, and whether binding may
 * be skipped after a QQ or another third-party login (0 allows skipping).
 */
public class DoorController {
    private static DoorController instance;

    public static synchronized DoorController getInstance() {
        if (instance == null) {
            instance = new DoorController();
        }
        return instance;
    }

    private int flag(Context context, String key) {
        return ConfigSwitchManager.getStatus(context, key, false) ? 1 : 0;
    }

    public int getStatus(Context context) {
        return flag(context, "bind_phone");
    }

    public int getQqBinding(Context context) {
        return flag(context, "bind_phone_qq");
    }

    public int getOtherBinding(Context context) {
        return flag(context, "bind_phone_other");
    }
}
