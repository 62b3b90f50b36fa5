package com.quavolix.crsdk.wallet.library.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.quavolix.crsdk.wallet.library.helper.BaseAdapterHelper;

/**
 * The WalletWrapBaseAdapter class is a class provided with the Wallet framework.
 *
 */
public abstract class WalletWrapBaseAdapter extends BaseAdapter implements MarkWalletBaseAdapter {

    /**
     * The Wallet base adapter delegate containing the main logic.
     */
    private BaseAdapterHelper mBaseAdapterDelegate;

    /**
     * Until this runs every position maps to the original data unchanged. Later calls keep the
     * existing helper.
     */
    protected void initWrap() {
        if (mBaseAdapterDelegate == null) {
            mBaseAdapterDelegate = new BaseAdapterHelper(this);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return The combined data set size.
     */
    @Override
    public int getCount() {
        // The helper's count is added to the original count, e.g. 10 original items plus a helper
        // count of 2 gives 12.
        return mBaseAdapterDelegate != null ? getOrigCount() + mBaseAdapterDelegate.getCount() : getOrigCount();
    }

    /**
     * {@inheritDoc}
     *
     * @param position The combined data set position.
     * @return item view type
     */
    @Override
    public int getItemViewType(int position) {
        // Helper positions take their type from the helper, which is given the full type count.
        // Original positions are mapped back before asking the subclass.
        return !isOrigData(position) ? mBaseAdapterDelegate.getItemViewType(getViewTypeCount(), position) : getOrigItemViewType(getOrigPos(position));
    }

    /**
     * {@inheritDoc}
     *
     * @return item view type count
     */
    @Override
    public int getViewTypeCount() {
        // The helper's types are counted on top of the original ones, e.g. 3 original plus 1 gives
        // 4.
        return mBaseAdapterDelegate != null ? getOrigViewTypeCount() + mBaseAdapterDelegate.getViewTypeCount() : getOrigViewTypeCount();
    }

    /**
     * {@inheritDoc}
     *
     * @param position The combined data set position.
     * @return item at the given position.
     */
    @Override
    public Object getItem(int position) {
        return !isOrigData(position) ? mBaseAdapterDelegate.getItem(position) : getOrigItem(getOrigPos(position));
    }

    /**
     * {@inheritDoc}
     *
     * @param position The combined data set position.
     * @return item id.
     */
    @Override
    public long getItemId(int position) {
        return !isOrigData(position) ? mBaseAdapterDelegate.getItemId(position) : getOrigItemId(getOrigPos(position));
    }

    /**
     * {@inheritDoc}
     *
     * @param position    The combined data set position.
     * @param convertView reuse view
     * @param parent      view container
     * @return view at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertViewNew = null;
        // The helper gets the first chance to supply a view. A null result falls back to the
        // subclass view at the mapped original position.
        if (mBaseAdapterDelegate != null && (convertViewNew = mBaseAdapterDelegate.getView(position, convertView, parent)) != null) {
            return convertViewNew;
        }
        // Return values are discarded; any effect comes only from what the overrides or helper do
        // when called.
        getItem(position);
        getItemViewType(position);
        return getOrigView(getOrigPos(position), convertView, parent);
    }

    /**
     * Get the size of the original data set.
     *
     * @return the original data set size.
     */
    public abstract int getOrigCount();

    /**
     * {@inheritDoc}
     *
     * @param position original data set position
     * @return item view type
     */
    @Override
    public abstract int getOrigItemViewType(int position);

    /**
     * Get the number of view types of the original data set.
     *
     * @return item view type count
     */
    public abstract int getOrigViewTypeCount();

    /**
     * {@inheritDoc}
     *
     * @param position original data set position
     * @return item at the given position.
     */
    @Override
    public abstract Object getOrigItem(int position);

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position original data set position
     * @return item id.
     */
    public abstract long getOrigItemId(int position);

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position    original data set position
     * @param convertView reuse view
     * @param parent      view container
     * @return a View corresponding to the data at the specified position.
     */
    public abstract View getOrigView(int position, View convertView, ViewGroup parent);

    /**
     * {@inheritDoc}
     *
     * @return Will return an AbsListView class that could be a ListView, GridView, StackView, etc...
     */
    @Override
    public abstract AbsListView getAbListView();

    /**
     * Converts a combined position to an original one; identity when initWrap has not run.
     */
    @Override
    public int getOrigPos(int position) {
        return mBaseAdapterDelegate != null ? mBaseAdapterDelegate.getOrigPos(position) : position;
    }

    /**
     * {@inheritDoc}
     *
     * @param position original data set position
     * @return real data position
     */
    @Override
    public int getRealPos(int position) {
        // Converts an original position to a combined one; identity without a helper.
        return mBaseAdapterDelegate != null ? mBaseAdapterDelegate.getRealPos(position) : position;
    }

    /**
     * {@inheritDoc}
     *
     * @param position The combined data set position.
     * @return true if the given position corresponds to an item on original data set.
     */
    @Override
    public boolean isOrigData(int position) {
        // Without a helper there are no extra items, so every position is original.
        return mBaseAdapterDelegate != null ? mBaseAdapterDelegate.isOrigData(position) : true;
    }

    /**
     * {@inheritDoc}
     *
     * @param position The combined data set position.
     */
    @Override
    public void removeItemInView(int position) {
        // Ignored until initWrap has created the helper.
        if (mBaseAdapterDelegate != null) {
            mBaseAdapterDelegate.removeItemInView(position);
        }
    }
    /**
     * {@inheritDoc}
     *
     * @param position store data origin data set position
     */
    @Override
    public void removeItemInData(int position) {
        if (mBaseAdapterDelegate != null) {
            mBaseAdapterDelegate.removeItemInData(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The helper is notified before the base class notifies observers, so they see the helper
        // already updated.
        if (mBaseAdapterDelegate != null) {
            mBaseAdapterDelegate.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Returns the target object of the wallet.
     *
     * @return the wallet target
     */
    @Override
    public abstract Object getWalletTarget();

}
