/*
 * Forwards WalletRecylerAdapter calls to an adapter supplied by a wallet, as BaseAdapterHelper
 * does for list adapters. init runs once from the constructor. It picks a delegate only when the
 * marked adapter's target is an Activity or Fragment that implements Wallet and whose wallet
 * implements WalletRecylerAdapterTransfer. Without a delegate, counts are 0, checks are false and
 * positions map to themselves.
 */
package com.quavolix.crsdk.wallet.library.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavolix.crsdk.wallet.library.adapter.MarkWalletRecylerAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletRecylerAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletRecylerAdapterTransfer;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.Wallet;

public class RecylerAdapterHelper implements WalletRecylerAdapter {
    private MarkWalletRecylerAdapter mMarkWalletRecylerAdapter;
    /**
     * Assigned only in init; null when the target chain does not match.
     */
    private WalletRecylerAdapter mWalletRecylerAdapter;

    public RecylerAdapterHelper(MarkWalletRecylerAdapter mMarkWalletRecylerAdapter) {
        this.mMarkWalletRecylerAdapter = mMarkWalletRecylerAdapter;
        init();
    }

    private void init() {
        if (mMarkWalletRecylerAdapter != null) {
            // There is no separate null check on the target: instanceof is false for null, so a
            // null target also leaves the delegate null.
            if (mMarkWalletRecylerAdapter.getWalletTarget() instanceof Activity || mMarkWalletRecylerAdapter.getWalletTarget() instanceof Fragment) {
                if (mMarkWalletRecylerAdapter.getWalletTarget() instanceof Wallet) {
                    BaseWallet wallet = ((Wallet) mMarkWalletRecylerAdapter.getWalletTarget()).getWallet();
                    // A wallet that does not implement WalletRecylerAdapterTransfer, or a null
                    // wallet, leaves the delegate null.
                    if (wallet instanceof WalletRecylerAdapterTransfer) {
                        mWalletRecylerAdapter = ((WalletRecylerAdapterTransfer)wallet).getWalletRecylerAdapter();
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mWalletRecylerAdapter != null) {
            // Binding goes to the delegate for any position; with no delegate nothing is bound.
            mWalletRecylerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Holders are created only for types the delegate claims as its own. For any other type,
        // or with no delegate, null is returned, so the caller has to create those holders itself.
        return isMoneyType(type) && mWalletRecylerAdapter != null ? mWalletRecylerAdapter.onCreateViewHolder(parent, type) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is passed to isMoneyType, which is false without a delegate, so the
        // delegate is reached only when it exists; other positions get 0.
        return isMoneyType(position) ? mWalletRecylerAdapter.getItemViewType(position) : 0;
    }

    @Override
    public int getItemCount() {
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.getItemCount() : 0;
    }

    @Override
    public boolean isOrigPos(int position) {
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.isOrigPos(position) : false;
    }

    @Override
    public int getOrigPos(int position) {
        // Without a delegate the position is returned unchanged, here and in getRealPos.
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.getOrigPos(position) : position;
    }

    @Override
    public int getRealPos(int position) {
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.getRealPos(position) : position;
    }

    @Override
    public boolean isMoneyType(int type) {
        // Returns false without a delegate, which also keeps onCreateViewHolder and
        // getItemViewType away from it.
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.isMoneyType(type) : false;
    }

    @Override
    public void removeItemInView(int position) {
        if (mWalletRecylerAdapter != null) {
            mWalletRecylerAdapter.removeItemInView(position);
        }
    }

    @Override
    public void removeItemInData(int position) {
        if (mWalletRecylerAdapter != null) {
            mWalletRecylerAdapter.removeItemInData(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {

    }
    @Override
    public void notifyItemRangeRemoved(int start, int count) {

    }
    @Override
    public void notifyItemRemoved(int position) {

    }
    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {

    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void notifyItemChanged(int position) {

    }
}
