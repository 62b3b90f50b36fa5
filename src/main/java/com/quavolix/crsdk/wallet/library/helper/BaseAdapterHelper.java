/*
 * Forwards WalletBaseAdapter calls to an adapter supplied by a wallet. The constructor inspects
 * the marked adapter's target once. If the target is an Activity or Fragment that also implements
 * Wallet, and its wallet implements WalletBaseAdapterTransfer, that wallet's adapter becomes the
 * delegate. Otherwise the delegate stays null and each method returns a neutral value: null, 0,
 * false or the given position. A wallet that appears after construction is not picked up.
 */
package com.quavolix.crsdk.wallet.library.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.wallet.library.adapter.MarkWalletBaseAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletBaseAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletBaseAdapterTransfer;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.Wallet;

public class BaseAdapterHelper implements WalletBaseAdapter {
    private final static String TAG = BaseAdapterHelper.class.getClass().getSimpleName();
    private MarkWalletBaseAdapter mMarkWalletBaseAdapter;
    /**
     * Assigned only in init; stays null when the target chain does not match.
     */
    private WalletBaseAdapter mWalletBaseAdapter;

    public BaseAdapterHelper(MarkWalletBaseAdapter mMarkWalletBaseAdapter) {
        this.mMarkWalletBaseAdapter = mMarkWalletBaseAdapter;
        init();
    }

    private void init() {
        if (mMarkWalletBaseAdapter != null) {
            // No target means no delegate.
            if (mMarkWalletBaseAdapter.getWalletTarget() == null) {
                return;
            }
            // The target must be both an Activity or support Fragment and a Wallet; an Activity
            // that does not implement Wallet leaves the delegate null.
            if (mMarkWalletBaseAdapter.getWalletTarget() instanceof Activity || mMarkWalletBaseAdapter.getWalletTarget() instanceof Fragment) {
                if (mMarkWalletBaseAdapter.getWalletTarget() instanceof Wallet) {
                    BaseWallet wallet = ((Wallet) mMarkWalletBaseAdapter.getWalletTarget()).getWallet();
                    // instanceof is false for null, so a target with no wallet also leaves the
                    // delegate null.
                    if (wallet instanceof WalletBaseAdapterTransfer) {
                        mWalletBaseAdapter = ((WalletBaseAdapterTransfer) wallet).getWalletBaseAdapter();
                    }
                }

            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions the delegate marks as original data return null here, so only wallet-owned
        // items come back; if isOrigData(3) is true, getItem(3) is null.
        return mWalletBaseAdapter != null && !isOrigData(position) ? mWalletBaseAdapter.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mWalletBaseAdapter != null ? mWalletBaseAdapter.getView(position, convertView, parent) : null;
    }

    @Override
    public int getViewTypeCount() {
        return mWalletBaseAdapter != null ? mWalletBaseAdapter.getViewTypeCount() : 0;
    }

    @Override
    public int getItemViewType(int type, int position) {
        // Same rule for view types: positions holding original data get type 0.
        return mWalletBaseAdapter != null && !isOrigData(position) ? mWalletBaseAdapter.getItemViewType(type, position) : 0;
    }

    @Override
    public int getCount() {
        return mWalletBaseAdapter != null ? mWalletBaseAdapter.getCount() : 0;
    }

    @Override
    public boolean isOrigData(int position) {
        return mWalletBaseAdapter != null ? mWalletBaseAdapter.isOrigData(position) : false;
    }

    @Override
    public int getOrigPos(int position) {
        // Without a delegate each position maps to itself, here and in getRealPos.
        return mWalletBaseAdapter != null ? mWalletBaseAdapter.getOrigPos(position) : position;
    }

    @Override
    public int getRealPos(int position) {
        return mWalletBaseAdapter != null ? mWalletBaseAdapter.getRealPos(position) : position;
    }

    @Override
    public long getItemId(int position) {
        // Without a delegate the position itself serves as the item id.
        return mWalletBaseAdapter != null ? mWalletBaseAdapter.getItemId(position) : position;
    }

    @Override
    public void removeItemInView(int position) {
        if (mWalletBaseAdapter != null) {
            mWalletBaseAdapter.removeItemInView(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mWalletBaseAdapter != null) {
            mWalletBaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeItemInData(int position) {
        if (mWalletBaseAdapter != null) {
            mWalletBaseAdapter.removeItemInData(position);
        }
    }
}
