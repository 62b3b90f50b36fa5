/*
 * A RecyclerView that calls the shared ImageLoader whenever its scroll state changes, keyed by the
 * hash code of the context it was built with. Every constructor installs the same scroll listener
 * through init.
 */
package com.velnenex.period.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.oblatia.sdk.common.image.ImageLoader;

public class UnPicScrollRecycleView extends RecyclerView {
    public UnPicScrollRecycleView(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override // android.support.v7.widget.RecyclerView.OnScrollListener
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // States 0 and 1 are SCROLL_STATE_IDLE and SCROLL_STATE_DRAGGING, and both call
                // stopLoading. State 2 is SCROLL_STATE_SETTLING, a fling, which calls
                // cancelLoading. Any other state does nothing.
                switch (newState) {
                    case 0:
                    case 1:
                        // The boxed context hashCode is the key passed to the loader, so every
                        // view built with the same context uses the same key.
                        ImageLoader.getInstance().stopLoading(context, Integer.valueOf(context.hashCode()));
                        return;
                    case 2:
                        ImageLoader.getInstance().cancelLoading(context, Integer.valueOf(context.hashCode()));
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public UnPicScrollRecycleView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public UnPicScrollRecycleView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }
}
