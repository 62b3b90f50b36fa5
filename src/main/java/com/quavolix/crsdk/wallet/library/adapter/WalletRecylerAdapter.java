package com.quavolix.crsdk.wallet.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The wallet's side of a mixed recycler list: the combined count, the wallet's own view types
 * and holders, and the mapping between combined and original positions.
 */
public interface WalletRecylerAdapter {
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type);

    int getItemViewType(int position);

    int getItemCount();

    boolean isOrigPos(int position);

    int getOrigPos(int position);

    int getRealPos(int position);

    boolean isMoneyType(int type);

    void removeItemInView(int position);

    void removeItemInData(int position);

    void notifyDataSetChanged();

    void notifyItemRangeRemoved(int start, int count);

    void notifyItemRemoved(int position);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemMoved(int fromPosition, int toPosition);

    void notifyItemChanged(int position);
}
