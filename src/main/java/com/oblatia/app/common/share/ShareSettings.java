package com.oblatia.app.common.share;

import android.content.res.Configuration;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.framework.global.AppContext;

/**
 * How the share UI looks and what it appends.
 */
public class ShareSettings {
    /**
     * True when the system is in dark mode.
     */
    public static boolean isDarkTheme() {
        int mode = AppContext.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True when the user chose the app's night mode.
     */
    public static boolean isNightTheme() {
        return AccountManager.getInstance().getIsNightMode(AppContext.getContext());
    }

    /**
     * Whether Weibo shares get the appended text; the door switch "share_sina_append".
     */
    public static boolean isSinaAppendEnabled() {
        return ConfigSwitchManager.getStatus(AppContext.getContext(), "share_sina_append", false);
    }
}
