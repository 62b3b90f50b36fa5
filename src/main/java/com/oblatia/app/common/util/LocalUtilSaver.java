package com.oblatia.app.common.util;

import android.content.Context;

import com.oblatia.app.common.service.AppService;

/**
 * The AppService that ServiceRegistry registers by name: image settings kept in the
 * "local_util_saver" preferences.
 */
public class LocalUtilSaver implements AppService {
    private static final String PREFS_NAME = "local_util_saver";
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context pick(Context given) {
        return given != null ? given : context;
    }

    /**
     * True when images are loaded as thumbnails (saves data).
     */
    @Override
    public boolean isThumbMode(Context context) {
        return pick(context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("thumb_mode", false);
    }

    /**
     * The picture quality level; 0 is the default level.
     */
    @Override
    public int getPictureQuality(Context context) {
        return pick(context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("picture_quality", 0);
    }
}
