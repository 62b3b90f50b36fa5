/*
 * Adapter base that is also a ViewActionListener: holders report clicks to it, and it forwards
 * each click and long click to every registered listener in the order they were added. Subclasses
 * override onItemClick to filter or remap positions before calling super.
 */
package com.velnenex.calendar.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击事件先分发到adapter，再合并到监听器
 */


public abstract class ClickDispatchAdapter<H extends ClickViewHolder> extends RecyclerView.Adapter<H> implements ViewActionListener {
    /**
     * Created on the first addListener; while null, dispatch is skipped. Duplicates are kept, so a
     * listener added twice is called twice.
     */
    private List<ViewActionListener> listeners;

    @Override
    public void onItemClick(View view, int position) {
        dispatchClick(view, position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        dispatchLongClick(view, position);
    }

    public void addListener(ViewActionListener listener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(ViewActionListener listener){
        if(listeners != null ) {
            listeners.remove(listener);
        }
    }

    public void clearListeners(){
        if(listeners != null ) {
            listeners.clear();;
        }
    }

    protected void dispatchClick(View view, int position) {
        if(listeners != null) {
            for(ViewActionListener listener:listeners){
                listener.onItemClick(view, position);
            }
        }
    }

    protected void dispatchLongClick(View view, int position) {
        if(listeners != null) {
            for(ViewActionListener listener:listeners){
                listener.onItemLongClick(view, position);
            }
        }
    }

}
