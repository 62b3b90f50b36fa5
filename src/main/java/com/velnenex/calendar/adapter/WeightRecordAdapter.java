/*
 * Renders WeightRecordModel rows in mydatalist_item: a start date in yyyy-M-d, the duration string
 * reformatted to one decimal, and the BMI value formatted with "0.0". Views are looked up once
 * when a row is inflated and cached in a WeightRecordViewHolder on the view tag.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.WeightRecordModel;
import com.velnenex.calendar.util.DateFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class WeightRecordAdapter extends BaseAdapter {

	Context context;
	List<WeightRecordModel> records;
	/**
	 * Pattern 0.0 always keeps at least one integer digit and exactly one fractional digit,
	 * rounding half-even: 21.37 gives "21.4" and 0.04 gives "0.0".
	 */
	DecimalFormat bmiFormat = new DecimalFormat("0.0");
	
	public WeightRecordAdapter(Context context,List<WeightRecordModel> records) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeightRecordViewHolder holder = null;
		View view;
		if (convertView == null) {
			holder = new WeightRecordViewHolder();
			// The parent is passed with attachToRoot false, so the row gets the list's layout
			// params but the list still adds it itself.
			view = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.mydatalist_item, parent, false);
			holder.dateText = (TextView) view.findViewById(R.id.startime_id);
			holder.durationText = (TextView) view.findViewById(R.id.circle_id);
			holder.bmiText = (TextView) view.findViewById(R.id.duration_id);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (WeightRecordViewHolder) view.getTag();
		}

		// holder is null only when a recycled view carries no tag; getView then returns null.
		if (holder != null) {
			WeightRecordModel record = records.get(position);
			holder.dateText.setText(DateFormatter.getInstance().format("yyyy-M-d", record.mStartCalendar.getTime()));
			holder.durationText.setText(formatOneDecimal(record.mDuration));
			holder.bmiText.setText(bmiFormat.format(record.BmiValue));
		} else {
			view = null;
		}
		return view;
	}
	
	/**
	 * Parses the text as a double and reformats it with ##.0, e.g. "28.57" becomes "28.6" and
	 * "0.5" becomes ".5". Text that fails to parse, including null, is logged and returned
	 * unchanged.
	 */
	public static String formatOneDecimal(String sosoText) {
		try {
			Double dPr = Double.valueOf(sosoText);
			DecimalFormat df = new DecimalFormat("##.0");
			sosoText = df.format(dPr);

		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log(">>" + sosoText);
		}
		return sosoText;
	}
	
	public class WeightRecordViewHolder {
		public TextView dateText;
		public TextView durationText;
		public TextView bmiText;
	}

}
