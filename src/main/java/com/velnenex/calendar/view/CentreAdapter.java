/*
 * RecyclerView adapter that shows a row of equal-width items and can keep the selected data item
 * centred. When more than two items are visible and there is data, it pads both ends with
 * visibleCount/2 filler positions, so the first and last data items can reach the middle slot.
 * Adapter positions map to data indices by subtracting visibleCount/2. updateSelection asks the
 * CentreRecyclerView to scroll, then retries every 20 ms until the centred holder is laid out.
 * Clicks are turned into data indices before ClickDispatchAdapter forwards them.
 */
package com.velnenex.calendar.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CentreAdapter<T, H extends ClickViewHolder> extends ClickDispatchAdapter<H> {

    /**
     * Must be set before setTotalWidth or getItemWidth, since the width is totalWidth divided by
     * this count and a zero count makes that integer division throw.
     */
    protected int visibleCount = 0;//可见item数量
    /**
     * Stays -1 until setTotalWidth is called.
     */
    private int totalWidth =-1;
    /**
     * Cached once positive, so later setTotalWidth calls leave it unchanged.
     */
    private int itemWidth=-1;//单个item宽度
    protected int selectedPosition = -1;
    protected List<T> items = new ArrayList<>();
    private CentreRecyclerView recyclerView;

    @Override
    public void onBindViewHolder(H holder, int position) {
        H h = (H) holder;
        bindHolder(h, position);
    }

    /**
     * A null list leaves the current items in place and sends no change notice; a non-null list
     * replaces the contents.
     */
    public void replaceItems(List<T> list){
        if(list!=null){
            this.items.clear();
        }
        addItems(list);
    }

    public void addItems(List<T> list){
        if(list!=null){
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    protected void setRecyclerView(CentreRecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    public CentreRecyclerView getRecyclerView(){
        return recyclerView;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
        computeItemWidth();
    }

    protected void computeItemWidth(){
        if(itemWidth<=0){
            // Example: totalWidth 1080 and visibleCount 5 give 216; with totalWidth still -1 the
            // result is 0, so it is computed again on the next call.
            itemWidth = (int)(totalWidth/visibleCount*1.0f);
        }
    }

    public int getItemWidth() {
        if(itemWidth<=0){
            computeItemWidth();
        }
        return itemWidth;
    }

    public void selectPosition(int position){
        updateSelection(position, false);
    }

    /**
     * With force false, asking for the current position again does nothing. setRecyclerView must
     * have been called first. If the holder is not laid out yet, the retry forces a fresh scroll
     * and lookup, and keeps doing so until the holder appears.
     */
    public void updateSelection(final int position, boolean force) {
        // Cleared on every call, so after a call that changes nothing selectedHolder is null.
        selectedHolder = null;
        if(selectedPosition != position || force) {
            selectedPosition = position;
            //滚动到对应的选中点
            recyclerView.onItemClick(null, position);
            selectedHolder = findHolder(selectedPosition);
            if(selectedHolder == null){
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedHolder = findHolder(selectedPosition);
                        if(selectedHolder != null){
                            onItemSelected(selectedHolder, selectedPosition);
                        } else {
                            updateSelection(selectedPosition, true);
                        }
                    }
                }, 20);
            } else {
                onItemSelected(selectedHolder, selectedPosition);
            }
        }
    }

    ClickViewHolder selectedHolder;
    private ClickViewHolder findHolder(int position) {
        // Adds the leading filler count, e.g. visibleCount 5 and data position 0 look up adapter
        // position 2.
        return (ClickViewHolder) recyclerView.findViewHolderForAdapterPosition(position+visibleCount / 2);
    }

    public abstract void onItemSelected(ClickViewHolder holder, final int position);

    /**
     * Acts only in centred mode and only when the position differs; the given position is stored
     * directly as the selected data index.
     */
    public void selectHolder(RecyclerView.ViewHolder holder, int position) {
        if (canCentre() && selectedPosition != position) {
           selectedPosition = position;
           onItemSelected((ClickViewHolder) holder, selectedPosition);
        }
    }

    /**
     * Centring needs at least three visible slots and some data; otherwise positions map one to
     * one to data items, with no fillers.
     */
    protected boolean canCentre() {
        return visibleCount>2 && getDataCount()>0;
    }

    @Override
    public int getItemCount() {
        // Example: visibleCount 5 and 10 data items give 5 + 10 - 1 = 14 positions: two fillers,
        // ten data items, then two fillers.
        return canCentre() ? (visibleCount + getDataCount() - 1) : getDataCount();
    }

    public abstract int getDataCount();

    /**
     * Nothing is bound when there is no data. Filler positions still reach bindItem with valid
     * false and an index below 0 or at or above getDataCount, so subclasses must not read items
     * with it.
     */
    public void bindHolder(final H holder, final int position) {
        if(getDataCount()>0) {
            if (canCentre()) {
                applyItemWidth(holder);
                final int index = toDataIndex(position);
                if (index >= 0 && index < getDataCount()) {
                    bindItem(holder, index, true);
                } else {
                    bindItem(holder, index, false);//两端用于填充的无效item
                }
            } else {
                bindItem(holder, position, true);//不需要居中时直接绑定
            }
        }
    }

    /**
     * 使用item的宽度
     */
    protected void applyItemWidth(RecyclerView.ViewHolder holder){
        // Uses the cached itemWidth as is, so it has to be computed through setTotalWidth or
        // getItemWidth before binding.
        if(visibleCount>0){
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if(params == null){
                ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(lp);
            } else if(params.width != itemWidth) {
                params.width = itemWidth;
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    public abstract void bindItem(H holder, final int position, boolean valid);

    private int toDataIndex(int position) {
        return position - visibleCount / 2;
    }

    @Override
    public void onItemClick(View view, int position) {
        int dataIdx = toDataIndex(position);
        // Clicks on fillers and on the item already selected are dropped; listeners receive the
        // data index, not the adapter position.
        if (dataIdx >= 0 && dataIdx < getDataCount() && selectedPosition != dataIdx) {
            selectedPosition = dataIdx;
            onItemSelected((ClickViewHolder) recyclerView.findViewHolderForAdapterPosition(position), selectedPosition);
            super.onItemClick(view, dataIdx);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Same mapping as toDataIndex. Filler long clicks are dropped, but a long click on the
        // selected item is still passed on.
        int dataIdx = position - visibleCount / 2;
        if (dataIdx >= 0 && dataIdx < getDataCount()) {
            super.onItemLongClick(view, dataIdx);
        }
    }
}
