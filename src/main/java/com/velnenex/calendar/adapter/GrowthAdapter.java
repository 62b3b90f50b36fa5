/*
 * Fills a list with one row per growth record, showing the date and its lunar form plus height,
 * weight and head values, and leaves blank any row whose height is -1. Each inflated row keeps a
 * GrowthViewHolder in its tag and a DateClickListener under the tv_date key on the date view.
 * getView refreshes that listener's timestamp, date text and context on each bind, and tapping the
 * date shows a toast built from the timestamp. Text sizes drop to 14 on screens narrower than 1440
 * pixels.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinInflaterFactory;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.toast.ToastUtils;

import java.util.Calendar;
import java.util.List;

public class GrowthAdapter extends BaseAdapter {
    private List<GrowthModel> models;
    private LayoutInflater inflater;
    public GrowthAdapter(Context context,List<GrowthModel> models) {
        this.models = models;
        // Rows are inflated with the inflater that SkinInflaterFactory provides for this context.
        this.inflater = SkinInflaterFactory.from(context).getInflater();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final GrowthModel model = models.get(position);
        // This new holder is only used for a newly inflated row; a recycled row replaces it with
        // the holder stored in its tag.
        GrowthViewHolder holder = new GrowthViewHolder();
        if(view == null){
            view = inflater.inflate(R.layout.item_growth, null, false);
            holder.bindViews(view);
            view.setTag(holder);
            // One listener per inflated row, kept in the date view's keyed tag so later binds
            // update its fields instead of adding listeners.
            DateClickListener dateListener = new DateClickListener();
            holder.dateText.setOnClickListener(dateListener);
            holder.dateText.setTag(R.id.tv_date,dateListener);
        }else{
            holder = (GrowthViewHolder) view.getTag();
        }

        // A height of -1 marks a row with nothing to show, and all four texts are cleared.
        if(model.getHeight() != -1){
            // The stored time is in seconds; 1000L makes the product a long so it cannot overflow
            // int, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms.
            long timestamp = model.getCalendar()*1000L;
            String date = DateUtil.format(timestamp,"yyyy-MM-dd");
            holder.dateText.setText(date +"    "+ formatLunarDate(timestamp));
            // A zero measurement shows "--" instead of a number.
            holder.heightText.setText(model.getHeight() == 0? "--":String.format("", model.getHeight())+"");
            holder.weightText.setText(model.getWeight() == 0? "--":String.format("", model.getWeight())+"");
            holder.headText.setText(model.getHead() == 0? "--":String.format("", model.getHead())+"");
            Object tag = holder.dateText.getTag(R.id.tv_date);
            if(tag != null){
                DateClickListener dateListener = (DateClickListener) tag;
                dateListener.setDateText(date);
                dateListener.setTimestamp(timestamp);
                dateListener.setContext(holder.dateText.getContext());
            }

        }else{
            holder.dateText.setText("");
            holder.heightText.setText("");
            holder.weightText.setText("");
            holder.headText.setText("");

        }
        applyTextSize(holder);
        return view;
    }

    private void applyTextSize(GrowthViewHolder holder) {
        // Width is read in pixels from the app context. Below 1440, all four texts are set to
        // 14sp; nothing resets the size, so a recycled view keeps 14.
        if( DeviceUtils.getScreenWidth(CalendarApp.getContext()) <1440){
            holder.dateText.setTextSize(14);
            holder.heightText.setTextSize(14);
            holder.weightText.setTextSize(14);
            holder.headText.setTextSize(14);
        }
    }


    private String formatDate(long timeMillions) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillions);
        return DateUtil.formatDate(timeMillions);
    }
    private String formatLunarDate(long timeMillions) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillions);
        return DateUtil.formatLunarDate(timeMillions);
    }
    private static class GrowthViewHolder {
        private TextView dateText;
        private TextView heightText;
        private TextView weightText;
        private TextView headText;
        private LinearListView recordList;

        public void bindViews(View view) {
            dateText = (TextView) view.findViewById(R.id.tv_date);
            heightText = (TextView) view.findViewById(R.id.tv_height);
            weightText = (TextView) view.findViewById(R.id.tv_weight);
            headText = (TextView) view.findViewById(R.id.tv_head_size);
            recordList = (LinearListView) view.findViewById(R.id.lv_day_record);
        }

    }
    /**
     * Holds the data of whichever row last bound its view; getView sets the fields through the
     * setters.
     */
    private static class DateClickListener implements View.OnClickListener{
        private long timestamp;
        private Context context;
        private String dateText;
        public DateClickListener() {
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // A timestamp of 0, the value before any bind sets it, makes taps do nothing.
            if(timestamp>0){

                String value = DateUtil.formatDate(timestamp);
                // When DateUtil.formatDate returns an empty string, the toast shows the row's date
                // text with a birth-date prefix; otherwise it prefixes the formatted value.
                if("".equals(value)){
                    ToastUtils.show(context,"宝宝出生日："+dateText);
                }else{
                    ToastUtils.show(context,"宝宝"+value);
                }

            }

        }
    }

}
