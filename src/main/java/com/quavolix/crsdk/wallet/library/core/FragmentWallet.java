/*
 * Wallet bound to a support Fragment whose getActivity returns the fragment's host Activity, or
 * null while no view is set.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class FragmentWallet extends BaseWallet<Fragment> {
    public Activity getActivity() {
        return getView() != null ? getView().getActivity() : null;
    }
}
