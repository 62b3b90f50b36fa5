/*
 * View holder that registers itself for clicks and long clicks on its item view and reports each
 * one to the given ViewActionListener with its current adapter position.
 */
package com.velnenex.calendar.view;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private ViewActionListener listener;

    public ClickViewHolder(View itemView, ViewActionListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    protected <T extends View> T findView(@IdRes int id) {
        return (T) this.itemView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
            // removed or before layout, and that value is passed on unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(listener != null) {
            listener.onItemLongClick(v, getAdapterPosition());
        }
        // Always consumes the long press, even with a null listener, so Android performs no click
        // after it.
        return true;
    }
}
