/*
 * Shows symptom models as rows of the mydatatemp_item layout, with each model's name, its count
 * and a divider under every row except the last. The list given to the constructor is kept by
 * reference, so replaceModels refills that same list in place unless none was held. Each row's
 * views are looked up once, stored in a holder in the row's tag, and reused when the list recycles
 * the row.
 */
package com.velnenex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomAnalysisModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SymptomAnalysisListAdapter extends BaseAdapter {

    Context context;
    List<SymptomAnalysisModel> models;

    public SymptomAnalysisListAdapter(Context context, List<SymptomAnalysisModel> models) {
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
        // The id is just the position, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnalysisViewHolder viewHolder;
        final SymptomAnalysisModel model = models.get(position);
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its views are cached; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new AnalysisViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.mydatatemp_item, parent, false);
            viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.startime_id);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.duration_id);
            viewHolder.lineView =  convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnalysisViewHolder) convertView.getTag();
        }
        bindHolder(viewHolder);
        if (viewHolder != null) {
            viewHolder.startTimeView.setText(model.name);
            // Appending an empty string turns the int count into text, because setText with an int
            // would be read as a string resource id.
            viewHolder.durationView.setText(model.mCount + "");
            // Only the last row hides its divider: with three models, positions 0 and 1 show the
            // line and position 2 hides it.
            if (position != getCount() - 1) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.GONE);
            }
        } else {
            convertView = null;
        }
        return convertView;
    }

    private void bindHolder(AnalysisViewHolder holder) {

    }

    public class AnalysisViewHolder {
        public TextView startTimeView;
        public TextView durationView;
        private View lineView;


        public AnalysisViewHolder() {
        }

    }

    /**
     * When a list is held, clear and addAll change that list object, which is also the one passed
     * to the constructor; notifyDataSetChanged then makes the list view call getView again.
     */
    public void replaceModels(List<SymptomAnalysisModel> models) {
        if (this.models == null) {
            this.models = new ArrayList<SymptomAnalysisModel>(models);
        } else {
            this.models.clear();
            this.models.addAll(models);
        }
        notifyDataSetChanged();
    }

}
