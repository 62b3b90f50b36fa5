/*
 * Pairs a RecyclerView.ViewHolder with a position. Both can be replaced through setters, and the
 * holder is kept by reference.
 */
package com.velnenex.calendar.model;

import android.support.v7.widget.RecyclerView;

public class RecyclerviewBaseModel {
    private RecyclerView.ViewHolder mHolder;
    private int mPosition;
    public RecyclerviewBaseModel(RecyclerView.ViewHolder holder,int position){
        mHolder = holder;
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public RecyclerView.ViewHolder getHolder() {
        return mHolder;
    }

    public void setHolder(RecyclerView.ViewHolder holder) {
        this.mHolder = holder;
    }
}
