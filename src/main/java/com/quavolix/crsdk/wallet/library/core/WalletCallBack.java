package com.quavolix.crsdk.wallet.library.core;

/** Hears the result of a wallet's load or call. */
public interface WalletCallBack {
    void onResult(Object result);
}
