/*
 * Caches findViewById results for each view in a SparseArray stored in that view's tag, so
 * repeated lookups of the same id skip the view tree search. The result is cast to whatever view
 * type the caller expects.
 */
package com.oblatia.framework.ui.viewutil;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
    public static <T extends View> T getCachedView(View view, int id) {
        // The tag must hold nothing else: any other non-null tag makes this cast fail, and a later
        // setTag elsewhere drops the cache.
        SparseArray<View> cachedViews = (SparseArray<View>) view.getTag();
        if (cachedViews == null) {
            cachedViews = new SparseArray<>();
            view.setTag(cachedViews);
        }
        View cachedView = cachedViews.get(id);
        if (cachedView == null) {
            cachedView = view.findViewById(id);
            // A missing id stores null, and a null entry is searched again on the next call.
            cachedViews.put(id, cachedView);
        }
        return (T) cachedView;
    }

}
