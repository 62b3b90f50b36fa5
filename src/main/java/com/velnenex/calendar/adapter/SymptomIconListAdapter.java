/*
 * Fills a grid or list with one cell per symptom model, showing its icon, name and count. Tapping
 * a cell opens SymptomsDetailActivity for that cell's model. Cells are recycled through an
 * IconViewHolder kept in the view's tag, whose bindViews looks up the child views once when a cell
 * is inflated.
 */
package com.velnenex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.SymptomsDetailActivity;
import com.velnenex.calendar.model.SymptomAnalysisModel;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SymptomIconListAdapter extends BaseAdapter {

    Context context;

    List<SymptomAnalysisModel> models;

    public SymptomIconListAdapter(Context context, List<SymptomAnalysisModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a value taken from the model.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder viewHolder;
        final SymptomAnalysisModel model = models.get(position);
        if (convertView == null) {
            viewHolder = new IconViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.item_gv_analysis_symptom, parent, false);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IconViewHolder) convertView.getTag();
        }
        // The click listener is set again on every bind, so a recycled cell opens the model it now
        // shows rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SymptomsDetailActivity.showDetail(context, model);
            }
        });
        viewHolder.titleView.setText(model.name);
        // String.valueOf keeps the int count from being taken as a string resource id by setText.
        viewHolder.countView.setText(String.valueOf(model.mCount));
        // The model's icon field is used directly as a drawable resource id.
        viewHolder.iconView.setImageResource(model.icon);
        return convertView;
    }

    public class IconViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView countView;

        /**
         * Called once per inflated cell; the found views are then reused for every model the cell
         * shows later.
         */
        public void bindViews(View v) {
            this.iconView = (ImageView) v.findViewById(R.id.iv_symptom_item_icon);
            this.titleView = (TextView) v.findViewById(R.id.tv_complete_task_title);
            this.countView = (TextView) v.findViewById(R.id.tv_complete_task_count);
        }
    }
}
