package com.quavolix.wukong.ui;

import android.support.v7.widget.RecyclerView;

/** A screen part that shows a list whose items' exposure is tracked. */
public interface RecyclerViewHost {
    RecyclerView getRecyclerView();
}
