package com.velnenex.menstrualcycle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.oblatia.sdk.core.Logger2;

/**
 * Registered at runtime for CONNECTIVITY_ACTION by McApplicationController. Nothing in the app
 * listens for the change, so it only logs whether the device went offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean offline = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        Logger2.d(TAG, "network changed, offline=" + offline);
    }
}
