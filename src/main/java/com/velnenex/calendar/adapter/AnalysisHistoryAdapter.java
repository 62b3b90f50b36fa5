/*
 * Lists cycle records in a RecyclerView, one row per MenstrualModel read by position from the list
 * given to the constructor. onCreateViewHolder inflates item_analysis_history into a
 * HistoryViewHolder. Both onBindViewHolder and the holder's own bind call bindHolder. bindHolder
 * asks getItemType where the row sits among neighbouring rows whose start calendars share a year,
 * then shows or hides the side line, the year block and the bottom line to match. The list is
 * stored as passed, so its order decides the year grouping, and callers must notify the adapter
 * after changing it.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenex.calendar.adapter.viewholder.BaseViewHolder;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.period.base.toast.DateUtils;

import java.util.Calendar;
import java.util.List;

public class AnalysisHistoryAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports zero and bindHolder does nothing.
     */
    private List<MenstrualModel> models;
    private Context context;

    public AnalysisHistoryAdapter(List<MenstrualModel> models) {
        this.models = models;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds HistoryViewHolder instances.
        bindHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public HistoryViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_analysis_history, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Each row type sets a fixed mix of the left/right line, the year block and the bottom line.
     * Any exception is logged and the row's texts are cleared, so a recycled row shows no stale values.
     */
    public void bindHolder(HistoryViewHolder holder, int position) {
        try {
            if (models != null) {
                MenstrualModel menstrualModel = models.get(position);
                int type = getItemType(position);
                if (type == TYPE_SINGLE) {
                    holder.leftRightView.setVisibility(View.VISIBLE);
                    holder.yearLayout.setVisibility(View.VISIBLE);
                    holder.bottomView.setVisibility(View.GONE);
                } else if (type == TYPE_FIRST) {
                    holder.leftRightView.setVisibility(View.VISIBLE);
                    holder.yearLayout.setVisibility(View.GONE);
                    holder.bottomView.setVisibility(View.GONE);
                } else if (type == TYPE_LAST) {
                    holder.leftRightView.setVisibility(View.GONE);
                    holder.yearLayout.setVisibility(View.GONE);
                    holder.bottomView.setVisibility(View.VISIBLE);
                } else if (type == TYPE_MIDDLE) {
                    holder.leftRightView.setVisibility(View.GONE);
                    holder.yearLayout.setVisibility(View.VISIBLE);
                    holder.bottomView.setVisibility(View.VISIBLE);
                }
                // Only the first row can show the fixed label instead of a number, and only when
                // its start falls in the current year by DateUtils.isSameYear.
                if (position == 0 && DateUtils.isSameYear(menstrualModel.getStartCalendar(), Calendar.getInstance())) {
                    holder.circleText.setText("进行中");
                } else {
                    // Appending "" turns the number into a String, so setText uses its
                    // CharSequence overload and not the int resource-id overload.
                    holder.circleText.setText(menstrualModel.getNexStartTimeNum() + "");
                }
                holder.durationText.setText(menstrualModel.getMenstrualActualDuration() + "");
                holder.timeText.setText(menstrualModel.getStartCalendarMonth());
                holder.yearText.setText(menstrualModel.getStartCalendarYear());
            }
        } catch (Exception e) {
            Log.e("AnalysisHistoryAdapter", "bindHolder failed at position " + position, e);
            holder.circleText.setText("");
            holder.durationText.setText("");
            holder.timeText.setText("");
            holder.yearText.setText("");
        }
    }

    /**
     * The four visibility mixes; bindHolder compares getItemType's result against these.
     */
    private final int TYPE_SINGLE = 0;
    private final int TYPE_FIRST = 1;
    private final int TYPE_LAST = 2;
    private final int TYPE_MIDDLE = 3;

    // Picks the item's layout from whether its neighbours start in the same year.
    public int getItemType(int position) {
        // Example with start years 2024, 2024, 2023: row 0 opens a group followed by the same year
        // (SINGLE), row 1 closes it because row 2 differs (LAST), and row 2 stands alone and is
        // last (MIDDLE).
        int type = TYPE_FIRST;
        try {
            MenstrualModel nextModel, lastModel;
            MenstrualModel menstrualModel = models.get(position);
            // For any valid position, lastModel is null only at position 0 and nextModel is null
            // only on the last row.
            lastModel = position > 0 && models.size() > (position - 1) ? models.get(position - 1) : null;
            nextModel = models.size() > (position + 1) ? models.get(position + 1) : null;
            // This branch takes rows that continue the previous row's year: FIRST if a next row
            // exists with the same year, otherwise LAST, which ends the group.
            if (position != 0 && (lastModel == null || CalendarHelper.isSameYear(menstrualModel.getStartCalendar(), lastModel.getStartCalendar()))) {
                if (position + 1 != models.size() && (lastModel == null || CalendarHelper.isSameYear(nextModel.getStartCalendar(), menstrualModel.getStartCalendar()))) {
                    type = TYPE_FIRST;
                } else {
                    type = TYPE_LAST;
                }
            } else {
                // This branch takes row 0 or a row starting a new year. && binds tighter than ||,
                // so a row with no next row, or with a next row in another year, is a one-row
                // group (MIDDLE); otherwise it opens a group (SINGLE).
                if (nextModel != null && !CalendarHelper.isSameYear(menstrualModel.getStartCalendar(), nextModel.getStartCalendar()) || position + 1 == models.size()) {
                    type = TYPE_MIDDLE;
                } else {
                    type = TYPE_SINGLE;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Any failure, such as an out-of-range position, falls back to the FIRST layout.
            type = TYPE_FIRST;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    public class HistoryViewHolder extends BaseViewHolder {
        private TextView timeText, durationText, circleText, yearText;
        private RelativeLayout yearLayout;
        private View leftRightView, bottomView;

        public HistoryViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.analysis_history_time_txt);
            durationText = (TextView) view.findViewById(R.id.analysis_history_duration_txt);
            circleText = (TextView) view.findViewById(R.id.analysis_history_circle_txt);
            yearText = (TextView) view.findViewById(R.id.analysis_history_year_txt);
            yearLayout = (RelativeLayout) view.findViewById(R.id.analysis_history_year_rl);
            leftRightView = view.findViewById(R.id.layerlist_leftright_view);
            bottomView = view.findViewById(R.id.layerlist_bottom_view);
        }

        @Override
        public void bind(Object model, int position) {
            // The passed model is ignored; bindHolder reads the data from the adapter's list by
            // position.
            bindHolder(this, position);
        }
    }
}
