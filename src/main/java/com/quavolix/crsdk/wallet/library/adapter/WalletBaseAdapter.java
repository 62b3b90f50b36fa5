package com.quavolix.crsdk.wallet.library.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The wallet's side of a mixed list: the combined count and the wallet's own items, and the
 * mapping between combined positions and the host adapter's original ones.
 */
public interface WalletBaseAdapter {
    Object getItem(int position);

    View getView(int position, View convertView, ViewGroup parent);

    int getViewTypeCount();

    int getItemViewType(int type, int position);

    int getCount();

    boolean isOrigData(int position);

    int getOrigPos(int position);

    int getRealPos(int position);

    long getItemId(int position);

    void removeItemInView(int position);

    void notifyDataSetChanged();

    void removeItemInData(int position);
}
