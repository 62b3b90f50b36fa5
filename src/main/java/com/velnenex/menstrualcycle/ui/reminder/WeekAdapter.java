/*
 * Adapts a list of WeekItem objects to rows holding a label and a checkbox. Checking a row writes
 * the new state back into the WeekItem at that position, so the caller's list reflects the
 * selection. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.menstrualcycle.R;

import java.util.List;

public class WeekAdapter extends BaseAdapter{
    private String tag = "WeekApdater";
    /**
     * Public and not copied; checkbox clicks change these objects in place.
     */
    public List<WeekItem> items;
    private Context context;

    public WeekAdapter(Context context, List<WeekItem> items){
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // from its tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.layout_reminder_week_selected_item, parent, false);
            holder.bind(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        WeekItem item = items.get(position);
        holder.weekText.setText(item.label);
        holder.checkBox.setChecked(item.checked);
        // Listeners are set on every call so a recycled row writes to its current position. A
        // container click calls performClick, which toggles the box and runs the listener below.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.performClick();
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after the toggle, so isChecked gives the new state.
                items.get(position).checked = holder.checkBox.isChecked();
            }
        });
        return convertView;
    }



    /**
     * Caches the views found by id for one inflated row.
     */
    public class ViewHolder{
        private View divider;
        public LinearLayout container;
        public TextView weekText;
        public CheckBox checkBox;
        public void bind(View convertView){
            divider = convertView.findViewById(R.id.line);
            container = (LinearLayout) convertView.findViewById(R.id.linearContainer);
            weekText = (TextView) convertView.findViewById(R.id.tvWeek);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        }
    }

}
