/*
 * Abstract RecyclerView adapter whose original data can be wrapped by a RecylerAdapterHelper that
 * initWrap creates lazily. Once the helper exists, it creates holders for view types it reports
 * through isMoneyType. Every other type goes to onCreateOrigViewHolder. Conversions between
 * combined and original positions, and removals, also go to the helper. Before initWrap, positions
 * map one-to-one, every position counts as original data, and removals do nothing. Subclasses
 * supply the original-data hooks.
 */
package com.quavolix.crsdk.wallet.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavolix.crsdk.wallet.library.helper.RecylerAdapterHelper;

public abstract class WalletWrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MarkWalletRecylerAdapter {

    /**
     * Null until initWrap runs. Every delegating method checks for null, so the adapter also works
     * unwrapped.
     */
    private WalletRecylerAdapter mWalletRecylerAdapter;

    /**
     * A subclass calls this to turn wrapping on. Repeated calls keep the first helper.
     */
    protected void initWrap() {
        if (mWalletRecylerAdapter == null) {
            mWalletRecylerAdapter = new RecylerAdapterHelper(this);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routing depends on the helper being present. For example, a viewType the helper marks as
        // a money type gets the helper's holder, and any other viewType gets the subclass's
        // holder.
        return mWalletRecylerAdapter != null && mWalletRecylerAdapter.isMoneyType(viewType) ? mWalletRecylerAdapter.onCreateViewHolder(parent, viewType) : onCreateOrigViewHolder(parent, viewType);
    }

    public abstract RecyclerView.ViewHolder onCreateOrigViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract void onBindOrigViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return 0;
    }

    public abstract int getOrigItemCount();


    @Override
    public void notifyDataSetChangedWrap() {
        if (mWalletRecylerAdapter != null) {

        }
    }

    @Override
    public void notifyItemRangeRemovedWrap(int positionStart, int itemCount) {
    }

    @Override
    public void notifyItemRemovedWrap(int position) {
    }

    @Override
    public void notifyItemRangeInsertedWrap(int positionStart, int itemCount) {
    }

    @Override
    public void notifyItemMovedWrap(int fromPosition, int toPosition) {
    }

    @Override
    public void notifyItemChangedWrap(int position) {
    }

    /**
     * 根据组合后的位置计算原始数据中的位置
     */
    @Override
    public int getOrigPos(int rawPosition) {
        // Without a helper the mapping is the identity: rawPosition 5 returns 5.
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.getOrigPos(rawPosition) : rawPosition;
    }

    /**
     * 根据原始数据中的位置计算组合后的真实位置
     */
    @Override
    public int getRealPos(int position) {
        // This is the inverse direction of getOrigPos. It is also the identity when no helper
        // exists.
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.getRealPos(position) : position;
    }

    /**
     * {@inheritDoc}
     *
     * @param position The combined data set position.
     * @return true if the given position corresponds to an item on original data set.
     */
    @Override
    public boolean isOrigData(int position) {
        // Asks the helper's isOrigPos. With no helper, every position is original data.
        return mWalletRecylerAdapter != null ? mWalletRecylerAdapter.isOrigPos(position) : true;
    }

    /**
     * {@inheritDoc}
     *
     * @param position The combined data set position.
     */
    @Override
    public void removeItemInView(int position) {
        // Takes a combined position. With no helper, nothing is removed.
        if (mWalletRecylerAdapter != null) {
            mWalletRecylerAdapter.removeItemInView(position);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param position store data origin data set position
     */
    @Override
    public void removeItemInData(int position) {
        // Takes an original data set position, unlike removeItemInView.
        if (mWalletRecylerAdapter != null) {
            mWalletRecylerAdapter.removeItemInData(position);
        }
    }
}
