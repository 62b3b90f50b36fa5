package com.quavolix.crsdk.wallet.library.core;

import android.app.Activity;

/** A wallet of an activity. */
public class ActivityWallet extends BaseWallet<Activity> {
}
