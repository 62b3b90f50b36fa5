package com.oblatia.framework.summer;

import android.content.Context;

import org.json.JSONObject;

/**
 * Remote switches ("doors") as seen by other modules.
 */
@ProtocolShadow("IDoor_Key")
public interface IDoor {
    boolean getStatus(Context context, String key, boolean defaultValue);

    JSONObject getValue(Context context, String key);
}
