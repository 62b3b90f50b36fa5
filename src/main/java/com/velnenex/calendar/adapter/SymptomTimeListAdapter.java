/*
 * Shows dated symptom records as rows with the date on one side and the record's symptoms on the
 * other, with a divider under every row except the last. Symptom text that is both longer than
 * MAX_LABEL_LENGTH characters and at least maxTextWidth pixels wide when measured becomes a
 * tappable label with a drawable after it. A collapsed label is cut to eleven characters plus
 * "...", and tapping flips the model's isShow flag and redraws the list. Shorter text is centered
 * and has no click listener.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomAnalysisTimeModel;
import com.velnenex.calendar.util.AllImageSpan;
import com.velnenex.calendar.util.TextViewUtils;

import java.util.List;

public class SymptomTimeListAdapter extends BaseAdapter {
    /**
     * Character limit for a symptom label before it can be collapsed; it also sets how many
     * characters a collapsed label keeps.
     */
    private static final int MAX_LABEL_LENGTH = 11;
    private Context context;
    private List<SymptomAnalysisTimeModel> models;
    /**
     * Pixel width limit for the symptom text, set once in the constructor to 55% of the screen
     * width: on a 1080-pixel-wide screen it is 594.
     */
    private int maxTextWidth;

    public SymptomTimeListAdapter(Context context, List<SymptomAnalysisTimeModel> models) {
        this.context = context;
        this.models = models;
        maxTextWidth = (int) (DeviceUtils.getScreenWidth(this.context) * 0.55);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimeViewHolder viewHolder;
        final SymptomAnalysisTimeModel model = models.get(position);
        if (convertView == null) {
            viewHolder = new TimeViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.item_record_time, parent, false);
            viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.startime_id);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.duration_id);
            viewHolder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimeViewHolder) convertView.getTag();
        }
        viewHolder.startTimeView.setText(model.date);
        viewHolder.durationView.setText(model.symptom);
        // The last row hides its divider; every other row shows it.
        if (position != getCount() - 1) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
        }
        // The comma-separated symptoms are rejoined with the ideographic enumeration comma before
        // they are measured or shown.
        String replace = model.symptom.replace(",", "、");
        // Long symptom lists are collapsed and can be expanded by tapping
        if (replace.length() > MAX_LABEL_LENGTH && TextViewUtils.measureTextWidth(viewHolder.durationView, replace) >= maxTextWidth) {
            Drawable drawable;
            // The expanded state lives on the model, so it stays with the record when rows are
            // recycled or redrawn.
            if (model.isShow) {
                drawable = ContextCompat.getDrawable(context, R.drawable.trans);
                viewHolder.durationView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else {
                viewHolder.durationView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // A 14-character label keeps its first 11 characters and becomes 14 characters
                // long with the "...".
                replace = replace.substring(0, MAX_LABEL_LENGTH) + "...";
                drawable = ContextCompat.getDrawable(context, R.drawable.trans);
            }
            // The drawable needs bounds before an image span can draw it; here they are its
            // minimum width and height.
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            AllImageSpan imageSpan = new AllImageSpan(context, drawable);
            // Two spaces are appended and the image span covers the first of them; for a
            // 14-character collapsed label the string is 16 long and the span covers index 14 up
            // to 15.
            String str = replace + "  ";
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(imageSpan, str.length() - 2, str.length() - 1,1);
            viewHolder.durationView.setText(spannableString);
            viewHolder.durationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping isShow and calling notifyDataSetChanged makes getView build the
                    // label again in its other state.
                    model.isShow = !model.isShow;
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.durationView.setGravity(Gravity.CENTER);
            viewHolder.durationView.setText(replace);
            // The listener is cleared so a recycled row that once had a long label no longer
            // toggles.
            viewHolder.durationView.setOnClickListener(null);
        }
        return convertView;
    }

    public class TimeViewHolder {
        private TextView startTimeView;
        private TextView durationView;
        private View lineView;

        public TimeViewHolder() {
        }

    }
}
