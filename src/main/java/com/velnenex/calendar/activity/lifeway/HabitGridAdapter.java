/*
 * Adapts a caller-owned list of HabitModel items to grid cells that show each habit's icon, name
 * and count. Cells are inflated through the skin helper's inflater. The adapter keeps the list by
 * reference, so callers change it in place and then call notifyDataSetChanged, as
 * LifeWayAnalysisActivity does. A HabitViewHolder stored in each cell's tag caches the three child
 * views, so recycled cells skip findViewById.
 */
package com.velnenex.calendar.activity.lifeway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.HabitModel;

import java.util.List;

/**
 * <p/>
 * 习惯适配器
 */
@SuppressLint ("ResourceAsColor")
public class HabitGridAdapter extends BaseAdapter {
    Context context;
    List<HabitModel> habits;

    public HabitGridAdapter(Context context, List<HabitModel> habits) {
        this.context = context;
        this.habits = habits;
    }


    @Override
    public int getCount() {
        return habits.size();
    }

    @Override
    public Object getItem(int position) {
        return habits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HabitViewHolder viewHolder = null;
        HabitModel model = habits.get(position);
        // Only freshly inflated cells get a holder. The cast in the else branch relies on every
        // recycled cell having been created here with its tag set.
        if (convertView == null) {
            viewHolder = new HabitViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.item_gv_analysis_symptom, parent, false);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HabitViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(model.name);
        // The count is converted to a String because setText(int) would treat the number as a
        // string resource id.
        viewHolder.countText.setText(String.valueOf(model.count));

        // model.icon is used directly as a drawable resource id.
        viewHolder.iconView.setImageResource(model.icon);
        return convertView;

    }


    public class HabitViewHolder {
        private ImageView iconView;
        private TextView titleText;
        private TextView countText;

        public void bindViews(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.iv_symptom_item_icon);
            titleText = (TextView) convertView.findViewById(R.id.tv_complete_task_title);
            countText = (TextView) convertView.findViewById(R.id.tv_complete_task_count);

        }

    }

}
