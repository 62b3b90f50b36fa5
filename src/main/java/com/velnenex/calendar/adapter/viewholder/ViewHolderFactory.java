/*
 * Contract that maps a layout code to a view type and creates the holder for that type.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.view.View;

public interface ViewHolderFactory {
    int getItemViewType(int layout);
    BaseViewHolder createViewHolder(int layoutType, View view);
}
