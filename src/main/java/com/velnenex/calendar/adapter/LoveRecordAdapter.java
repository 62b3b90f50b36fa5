/*
 * Flattens calendar records into one row per love entry, pairing each entry's method code with the
 * date of the record that holds it. Each row shows that date, a status label for the day and the
 * method name from LoveModel. The label comes from the day-status code returned by
 * CalendarHelper.getDayStatus. For one code, a further check against the cycle manager's menstrual
 * models picks between two labels. Rows are reused through a view holder kept in the view's tag.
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
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoveRecordAdapter extends BaseAdapter {
    /**
     * Built once in the constructor, so later changes to the records passed in never reach this
     * list.
     */
    ArrayList<LoveItem> items = new ArrayList<>();
    Context context;

    public LoveRecordAdapter(Context context, List<CalendarRecordModel> records){
        this.context = context;
        // Rows follow record order, then entry order within a record. For example, three records
        // with 2, 0 and 1 entries give three rows, and the middle record adds none.
        for(CalendarRecordModel model:records) {
            List<LoveModel> loves = model.getLoveList();
            for (LoveModel love:loves) {
                LoveItem li = new LoveItem();
                li.loveType = love.loveMethod;
                li.date = model.getmCalendar();
                items.add(li);
            }
        }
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
    public long getItemId(int id) {
        // The position is returned as the id.
        return id;
    }

    public class ViewHolder {
        public TextView dateText;
        public TextView statusText;
        public TextView loveText;
    }
    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new ViewHolder();
            // Reuses the mydatalist_item layout, with its three text views holding date, status
            // and method.
            view= SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.mydatalist_item, parent,false);
            viewHolder.dateText = (TextView) view.findViewById(R.id.startime_id);
            viewHolder.statusText = (TextView) view.findViewById(R.id.circle_id);
            viewHolder.loveText = (TextView) view.findViewById(R.id.duration_id);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder)view.getTag();
        if(viewHolder!=null){
            LoveItem item = items.get(position);
            viewHolder.dateText.setText(DateFormatUtil.formatDate(item.date));
            int status = CalendarHelper.getDayStatus(context, item.date);
            // This default label stays for any status code the switch does not list.
            String statusStr = "未知期";
            switch (status) {
                case 0:
                    statusStr = "安全期";
                    break;
                case 1:
                    statusStr = "易孕期";
                    break;
                case 2:
                    // The day is checked against the recorded menstrual models. Inside a recorded
                    // period it gets the first label, otherwise the second.
                    boolean isOld = CalendarHelper.isInMenstrualPeriod(item.date, CalendarController.getInstance().getCycleManager().getMenstrualModels());
                    statusStr = isOld ? "月经期" : "预测期";
                    break;
                case 3:
                    statusStr = "排卵日";
                    break;
                case 101:
                    statusStr = "孕早期";
                    break;
                case 102:
                    statusStr = "孕中期";
                    break;
                case 103:
                    statusStr = "孕晚期";
                    break;
                case 104:
                    statusStr = "妊娠期";
                    break;
                case 5:
                    statusStr = "恢复期";
                    break;
            }
            viewHolder.statusText.setText(statusStr);
            // LoveModel turns the stored method code into its display name.
            String loveStr = LoveModel.getCnName(item.loveType);
            viewHolder.loveText.setText(loveStr);
        }else{
            view=null;
        }
        return view;
    }

    /**
     * Data for one row: the date of the owning record and one entry's method code.
     */
    class LoveItem {
        public Calendar date;
        public int loveType;
    }

}
