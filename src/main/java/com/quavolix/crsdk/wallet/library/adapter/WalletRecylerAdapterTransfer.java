package com.quavolix.crsdk.wallet.library.adapter;

/** A wallet that supplies items for recycler adapters. */
public interface WalletRecylerAdapterTransfer {
    WalletRecylerAdapter getWalletRecylerAdapter();
}
