/*
 * Base for every row holder here: each subclass fills its views from one item of type T in bind.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public abstract void bind(T t, int position);
}
