package com.quavolix.crsdk.wallet.library.adapter;

/**
 * A recycler adapter that mixes its wallet's items into its own: change notices in combined
 * positions, the mapping between combined and original positions, and the target that carries
 * the wallet.
 */
public interface MarkWalletRecylerAdapter {
    void notifyDataSetChangedWrap();

    void notifyItemRangeRemovedWrap(int positionStart, int itemCount);

    void notifyItemRemovedWrap(int position);

    void notifyItemRangeInsertedWrap(int positionStart, int itemCount);

    void notifyItemMovedWrap(int fromPosition, int toPosition);

    void notifyItemChangedWrap(int position);

    int getOrigPos(int rawPosition);

    int getRealPos(int position);

    boolean isOrigData(int position);

    void removeItemInView(int position);

    void removeItemInData(int position);

    Object getWalletTarget();
}
