/*
 * Shows one day's sleep segments in swipeable rows: tapping a row opens the editor, and the swipe
 * action deletes it. getView binds each recycled row, wires its content, delete and swipe-state
 * listeners, and labels it with a segment number and a time range. Deleting removes the item from
 * the shared list, refreshes, then asks SleepingController to delete the record at the same index
 * for the day held in calendar. Opening one row's swipe closes any other open row among those
 * visible.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.framework.util.DateUtil;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AddSleepingActivity;
import com.velnenex.calendar.controller.SleepingController;
import com.velnenex.calendar.model.SleepingRecordModel;
import com.velnenex.calendar.util.SleepingUtils;

import java.util.Calendar;
import java.util.List;

public class SleepingRecordAdapter extends BaseAdapter {
    private Context context;
    private List<SleepingRecordModel> sleepingRecords;
    private Calendar calendar;
    private ListView listView;

    /**
     * calendar is the day whose segments are listed. listView is kept so the swipe listener can
     * reach the visible rows.
     */
    public SleepingRecordAdapter(Context context, ListView listView, Calendar calendar, List<SleepingRecordModel> sleepingRecords) {
        this.context = context;
        this.sleepingRecords = sleepingRecords;
        this.calendar = calendar;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return sleepingRecords == null ? 0 : sleepingRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return sleepingRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SleepingViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = SkinHelper.getInstance(this.context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_sleeping_record, null);
            viewHolder = new SleepingViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SleepingViewHolder) convertView.getTag();
        }

        final SleepingRecordModel model = sleepingRecords.get(position);
        // The swipe is closed on every bind so a recycled view left open does not show the delete
        // action over another record.
        viewHolder.swipeView.close();
        viewHolder.swipeView.setOnContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(model.start);
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(model.end);
                // The editor receives the day, the segment's start and end as Calendars, and the
                // row position.
                AddSleepingActivity.enterActivity(context, calendar, start, end, position);
            }
        });

        final SleepingViewHolder holderfinal = viewHolder;
        viewHolder.swipeView.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderfinal.swipeView.close();
                // The position was captured at bind time. The local list is changed first, then
                // the controller deletes by the same index, so both must hold the segments in the
                // same order.
                sleepingRecords.remove(position);
                notifyDataSetChanged();
                SleepingController.getInstance().deleteSleepingRecord(calendar, position);
            }
        });

        viewHolder.swipeView.setOnSwipeStateListener(new OverWidthSwipeView.OnSwipeStateListener() {
            @Override
            public void onStateChanged(boolean open) {
                if (open) {
                    // 展开时收起其他已展开的条目
                    for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
                        if (i != position - listView.getFirstVisiblePosition()) {
                            OverWidthSwipeView swipeView = (OverWidthSwipeView) listView
                                    .getChildAt(i).findViewById(R.id.swipeView);
                            if (swipeView != null && swipeView.isOpen()) {
                                swipeView.close();
                            }
                        }
                    }
                }
            }
        });

        // Segments are numbered from 1, so the first row is formatted with 1.
        viewHolder.segmentText.setText(String.format(context.getString(R.string.sleeping_n_segment), position + 1));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(model.start);
        StringBuilder sb = new StringBuilder();
        // A segment whose start falls on a day other than calendar is prefixed with (昨).
        if(!DateUtil.isSameDay(start, calendar)){
            sb.append("(昨)");
        }
        sb.append(SleepingUtils.formatTime(model.start)).append(" - ").append(SleepingUtils.formatTime(model.end));
        viewHolder.timeText.setText(sb.toString());
        // The bottom divider is hidden only on the last row and set back to visible on the others,
        // since the views are recycled.
        if (position == getCount() - 1) {
            viewHolder.bottomDivider.setVisibility(View.GONE);
        } else {
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class SleepingViewHolder{
        private OverWidthSwipeView swipeView;
        private TextView segmentText;
        private TextView timeText;
        private ImageView bottomDivider;

        private SleepingViewHolder(View convertView){
            swipeView = (OverWidthSwipeView) convertView.findViewById(R.id.swipeView);
            segmentText = (TextView) convertView.findViewById(R.id.tv_n_segment);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);
            bottomDivider = (ImageView) convertView.findViewById(R.id.bottom_divider);
        }
    }
}
