/*
 * Shows temperature records as rows of the mydatatemp_item layout, each with the record's start
 * date and its duration as text. The date comes from DateFormatter with the pattern "yyyy-M-d", so
 * the month and day have no leading zeros, and the duration comes from
 * ActivityNavigator.formatDuration. Row views are cached in a RecordViewHolder kept in the view's
 * tag and reused when the list recycles a row.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.TemperautreRecordModel;
import com.velnenex.calendar.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.List;

public class TemperatureRecordListAdapter extends BaseAdapter {

    Context context;
    List<TemperautreRecordModel> records;

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public TemperatureRecordListAdapter(Context context, List<TemperautreRecordModel> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the records list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder viewHolder;
        // The same layout is inflated as for symptom analysis rows, but only its date and duration
        // text views are looked up here.
        if (convertView == null) {
            viewHolder = new RecordViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.mydatatemp_item, parent, false);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.startime_id);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.duration_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();
        }
        if (viewHolder != null) {
            TemperautreRecordModel temperautreRecordModel = records.get(position);
            // The record's start Calendar is turned into a Date with getTime before it is
            // formatted.
            viewHolder.dateView.setText(DateFormatter.getInstance().format("yyyy-M-d", temperautreRecordModel.mStartCalendar.getTime()));
            viewHolder.durationView.setText(ActivityNavigator.formatDuration(temperautreRecordModel.mDuration));
        } else {
            convertView = null;
        }
        return convertView;
    }

    public class RecordViewHolder {
        public TextView dateView;
        public TextView durationView;


        public RecordViewHolder() {
        }
    }
}
