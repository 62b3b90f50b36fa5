/*
 * Turns a list of calendar records into list rows, each showing the record's date and its habit
 * text. Rows are inflated with the skin helper's inflater. They are reused through a view holder
 * kept in the view's tag, so getView inflates only when no row is passed in for reuse.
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
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.DateFormatter;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HabitRecordAdapter extends BaseAdapter {

    /**
     * The list passed in is held by reference. Changes the caller makes to it show up once the
     * list view is notified.
     */
    List<CalendarRecordModel> records;
    Context context;

    public HabitRecordAdapter(Context context, List<CalendarRecordModel> records){
        this.context = context;
        this.records = records;
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return i;
    }

    /**
     * Caches a row's two text views so a reused row skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView startTimeText;
        public TextView durationText;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view means no row is available for reuse. Otherwise the holder stored in the tag
        // by an earlier call is read back.
        if(view == null){
            viewHolder = new ViewHolder();
            view= SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.habit_recordlist_item, parent,false);
            viewHolder.startTimeText = (TextView) view.findViewById(R.id.startime_id);
            viewHolder.durationText = (TextView) view.findViewById(R.id.duration_id);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder)view.getTag();
        if(viewHolder!=null){

            CalendarRecordModel record = records.get(position);
            // The pattern prints year, month and day without leading zeros on month or day.
            viewHolder.startTimeText.setText(DateFormatter.getInstance().format("yyyy-M-d", record.getmCalendar()));
            viewHolder.durationText.setText(record.getHabitString());

        }else{
            view=null;
        }
        return view;
    }

}
