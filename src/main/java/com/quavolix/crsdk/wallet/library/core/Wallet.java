package com.quavolix.crsdk.wallet.library.core;

/** A screen (activity or fragment) that carries a wallet. */
public interface Wallet {
    BaseWallet getWallet();
}
