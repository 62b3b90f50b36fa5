package com.quavolix.crsdk.wallet.library.adapter;

/** A wallet that supplies items for list adapters. */
public interface WalletBaseAdapterTransfer {
    WalletBaseAdapter getWalletBaseAdapter();
}
