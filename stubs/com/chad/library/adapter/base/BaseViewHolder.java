// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library; not served by any registry):
// called members only.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView view holder for one item view.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
