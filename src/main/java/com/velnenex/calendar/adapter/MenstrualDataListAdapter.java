/*
 * Shows one list row per period record: start date, a period-day value and a cycle-day value. Only
 * the first row can be shown as in progress, depending on pregnancy tracking and the cycle
 * manager's prediction setting. In that case the cycle column shows the in-progress label. The day
 * column then shows either the model's day value or the same label, depending on the cycle
 * manager's visibility flag. Any exception while binding is caught and the row's texts are
 * cleared.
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
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.util.DateFormatter;

import java.util.List;

public class MenstrualDataListAdapter extends BaseAdapter {
    Context context;
    /**
     * The list is held by reference, so the caller's changes appear once the list view is
     * notified.
     */
    List<MenstrualAnalysisCalculateModel> models;

    /**
     * 经期记录列表
     *
     * @param context
     * @param models
     */
    public MenstrualDataListAdapter(Context context, List<MenstrualAnalysisCalculateModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.mydatalist_item, viewGroup, false);
            viewHolder.startDateText = (TextView) convertView.findViewById(R.id.startime_id);
            viewHolder.dayText = (TextView) convertView.findViewById(R.id.circle_id);
            viewHolder.cycleDayText = (TextView) convertView.findViewById(R.id.duration_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MenstrualAnalysisCalculateModel model = models.get(position);
        // Any failure while binding is only logged. The row is still returned, with its text
        // cleared so a recycled row does not show its previous item.
        try {
            viewHolder.startDateText.setText(DateFormatter.getInstance().format("yyyy-M-d", model.periodStartCalendar));
            // 首条数据并且预测设置为开启
            if (isInProgressAt(position)) {
                if (CalendarController.getInstance().getCycleManager().isMenstrualDayVisible()) {
                    viewHolder.dayText.setText(model.getMenstrualDay());
                } else {
                    viewHolder.dayText.setText("进行中");
                }
                viewHolder.cycleDayText.setText("进行中");
            } else {
                // Makes sure the cycle column is visible when a row is reused.
                viewHolder.cycleDayText.setVisibility(View.VISIBLE);
                viewHolder.dayText.setText(model.getMenstrualDay());
                int cycleDay = model.getMenstrualCycleDay();
                // A cycle day of 0 shows "-"; any other value shows as its number, so 28 shows
                // "28".
                viewHolder.cycleDayText.setText(cycleDay == 0 ? "-" : (cycleDay + ""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewHolder.startDateText.setText("");
            viewHolder.dayText.setText("");
            viewHolder.cycleDayText.setText("");
        }
        return convertView;
    }

    /**
     * Only index 0 can qualify. With pregnancy tracking enabled, the cycle manager's prediction
     * flag decides. With tracking disabled, the first row always counts as in progress.
     */
    private boolean isInProgressAt(int index) {
        boolean isFirstItem = index == 0;
        boolean isPredictionEnabled = CalendarController.getInstance().getPregnancyManager().isTrackingEnabled() ? CalendarController.getInstance().getCycleManager().isPredictionEnabled() : true;
        return isFirstItem && isPredictionEnabled;
    }

    public class ViewHolder {
        public TextView startDateText;
        public TextView dayText;
        public TextView cycleDayText;
    }
}
