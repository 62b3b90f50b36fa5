/*
 * Tracks item heights so that vertical scroll distance can be summed from measured heights rather
 * than estimated. After each layout, the heights of attached children are stored by adapter
 * position. Inserts and removals remap the stored positions, while moves, bulk changes and adapter
 * swaps drop them all. getExactScrollOffset adds the cached heights above the first visible item
 * to how far that item is scrolled past the top, with unseen heights counting as zero.
 */
package com.oblatia.framework.ui.touchstatics;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches each laid-out child's height, keyed by its adapter position, for getExactScrollOffset.
 */
public class ExactLinearLayoutManager extends LinearLayoutManager {
    //存储列表条目高度的集合
    private Map<Integer,Integer> heightCache = new HashMap<>();
    public ExactLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Only currently attached children are measured, so positions never laid out stay absent
        // from the cache.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                heightCache.put(getPosition(child), child.getHeight());

            }
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        shiftHeights(positionStart, 0, itemCount);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        shiftHeights(positionStart, itemCount, 0);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        heightCache.clear();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        heightCache.clear();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        heightCache.clear();
    }

    /**
     * Rebuilds the map: positions before the start keep their key, those in the removed range are
     * dropped, and later ones shift by added minus removed. Removing one item at 1 turns keys
     * {0,1,2} into {0,1}, with old 2 becoming 1.
     */
    private void shiftHeights(int positionStart, int removed, int added) {
        Map<Integer,Integer> shifted = new HashMap<>();
        for (Map.Entry<Integer,Integer> e : heightCache.entrySet()) {
            int pos = e.getKey();
            if (pos < positionStart) {
                shifted.put(pos, e.getValue());
            } else if (pos >= positionStart + removed) {
                shifted.put(pos - removed + added, e.getValue());
            }
        }
        heightCache = shifted;
    }
    public int getExactScrollOffset() {
        int i = 0;
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            int firstVisibleItemPosition = findFirstVisibleItemPosition();

            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                return 0;
            }
            //得到当前屏幕处于第一个位置的View
            View firstVisibleItemView = findViewByPosition(firstVisibleItemPosition);
            // getY is negative once the item's top scrolls above the list, so this adds the hidden
            // part. For first visible 2, heights 100 and 80 and y -30, the result is 30 + 180 =
            // 210; any exception yields 0.
            int offset =-(int)firstVisibleItemView.getY()+0;
            for (i = 0; i < firstVisibleItemPosition; i++) {
                offset += (heightCache.get(i)==null?0:heightCache.get(i));
            }
            return offset;
        } catch (Exception e) {
        }
        return  0;
    }
}
