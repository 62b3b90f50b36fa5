package com.oblatia.app.common.door;

import org.json.JSONObject;

/**
 * Told when a door sync brings a new config for the type it is registered under in
 * ConfigSwitchManager.listeners.
 */
public interface DoorListener {
    void onConfigChanged(JSONObject config);
}
