/*
 * Adapts a caller-owned list of SleepingRecordModel entries to list rows showing each sleep's
 * date, its start-to-end time range and its length. Rows are inflated through the skin helper's
 * inflater. A SleepViewHolder kept in each row's tag holds the three text views so recycled rows
 * skip findViewById.
 */
package com.velnenex.calendar.activity.lifeway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SleepingRecordModel;
import com.velnenex.calendar.util.SleepingUtils;

import java.util.List;

/**
 * <p/>
 * 睡眠记录适配器
 */
public class SleepRecordAdapter extends BaseAdapter {

    Context context;
    List<SleepingRecordModel> records;

    public SleepRecordAdapter(Context context, List<SleepingRecordModel> records) {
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
        // Ids are just positions, so they change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SleepViewHolder holder = null;
        if (convertView == null) {
            holder = new SleepViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.layout_sleep_item, parent, false);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.startime_id);
            holder.circleText = (TextView) convertView.findViewById(R.id.circle_id);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration_id);
            convertView.setTag(holder);
        } else {
            holder = (SleepViewHolder) convertView.getTag();
        }

        // start and end are treated as milliseconds: a gap of 27,000,000 ms becomes 27,000,000 /
        // 1000 / 60 = 450 minutes. Integer division drops partial minutes.
        SleepingRecordModel record = records.get(position);
        // The date comes from record.end, so a sleep that crosses midnight is listed under the day
        // it ended.
        holder.startTimeText.setText(SleepingUtils.formatTime("yyyy-M-d", record.end));
        holder.circleText.setText(SleepingUtils.formatTimeRange(record.start, record.end));
        // Shows the sleep length, for example 7小时30分钟.
        holder.durationText.setText(SleepingUtils.formatDuration((int) ((record.end - record.start) / 1000 / 60)));
        return convertView;
    }

    public class SleepViewHolder {
        public TextView startTimeText;
        public TextView circleText;
        public TextView durationText;
    }
}
