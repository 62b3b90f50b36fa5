package com.oblatia.app.common.door;

import android.content.Context;

import com.oblatia.framework.global.AppContext;

import org.json.JSONObject;

/**
 * A door listener that is handed the door's key, config and on/off status.
 */
public abstract class BaseDoorHandler implements DoorListener {

    public abstract void onDoorChanged(Context context, String key, JSONObject object, boolean open);

    @Override
    public void onConfigChanged(JSONObject config) {
        onDoorChanged(AppContext.getContext(), config.optString("type"), config, config.optBoolean("status", false));
    }
}
