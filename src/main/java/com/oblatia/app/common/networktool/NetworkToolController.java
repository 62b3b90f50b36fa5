package com.oblatia.app.common.networktool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblatia.framework.global.AppContext;

/**
 * Collects the device's network state for feedback reports.
 */
public class NetworkToolController {
    private static NetworkToolController instance;

    public static synchronized NetworkToolController getInstance() {
        if (instance == null) {
            instance = new NetworkToolController();
        }
        return instance;
    }

    /**
     * Reads the active network now, such as "WIFI connected" or "none".
     */
    public String requestNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName() + (info.isConnected() ? " connected" : " disconnected");
    }
}
