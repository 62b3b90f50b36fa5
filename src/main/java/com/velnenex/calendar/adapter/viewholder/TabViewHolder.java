/*
 * Holder for a section title row: it binds the model's title into the one text view found in the
 * constructor.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.model.ToolModel;

/**
 * 标题
 */
public class TabViewHolder extends BaseViewHolder<ToolModel> {

    private TextView titleText;

    public TabViewHolder(View itemRoot) {
        super(itemRoot);
        this.titleText = (TextView) itemRoot.findViewById(R.id.id_tab);
    }

    @Override
    public void bind(ToolModel model, int position) {
        titleText.setText(model.getTitle());
    }
}
