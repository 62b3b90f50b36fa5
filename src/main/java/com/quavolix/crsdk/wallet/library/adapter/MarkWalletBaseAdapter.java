package com.quavolix.crsdk.wallet.library.adapter;

import android.widget.AbsListView;

/**
 * A list adapter that mixes its wallet's items into its own: its original items, the mapping
 * between combined and original positions, and the target that carries the wallet.
 */
public interface MarkWalletBaseAdapter {
    int getOrigItemViewType(int position);

    Object getOrigItem(int position);

    AbsListView getAbListView();

    int getOrigPos(int position);

    int getRealPos(int position);

    boolean isOrigData(int position);

    void removeItemInView(int position);

    void removeItemInData(int position);

    Object getWalletTarget();
}
