/*
 * Lists chouchou records grouped by day. Each outer row is one ChouchouRecordModel, shown as a
 * date header and an inner LinearListView. A ChouchouRecordListAdapter renders that day's
 * ChouchouModel entries with an index, a time and a colour-plus-shape label. The label arrays are
 * loaded once in the constructor, and the ChouchouController is injected through
 * CalendarApp.inject. Swiping an entry to delete marks it deleted, refreshes calendar state, posts
 * a ChouchouEvent and then deletes it through the controller.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.ChouchouController;
import com.velnenex.calendar.message.ChouchouEvent;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.ChouchouRecordModel;
import com.velnenex.calendar.util.DateUtil;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * 臭臭数据
 */
public class ChouchouAllRecordAdapter extends BaseAdapter {

	/**
	 * One entry per day; getView reads the first item of each entry's chouchou list, so every
	 * entry must hold at least one record.
	 */
	private List<ChouchouRecordModel> records;
	private LayoutInflater inflater;
	/**
	 * Label arrays indexed by a model's 1-based colour and shape codes; the inner adapter reads
	 * them when building each description.
	 */
	private String[] colors;
	private String[] shapes;
	@Inject
	ChouchouController mChouchouController;
	
	public ChouchouAllRecordAdapter(Context context,
			List<ChouchouRecordModel> records) {
		super();
		this.records = records;
		// The SkinHelper inflater is also used by the inner record adapter to inflate its rows.
		this.inflater = SkinHelper.getInstance(context).getLayoutInflater();
		colors = context.getResources().getStringArray(R.array.chouchou_color);
		shapes = context.getResources().getStringArray(R.array.chouchou_shape);
		// Fills mChouchouController, which stays null until this runs; the delete handler in the
		// inner adapter calls it.
		CalendarApp.inject(this);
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
		final List<ChouchouModel> chouchouList = records.get(position).getChouchouList();
		// The new holder is kept only when a view is inflated; for a recycled view it is replaced
		// by the holder stored in the tag.
		ChouchouDayViewHolder dayHodler = new ChouchouDayViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chouchou_oneday, null, false);
			dayHodler.bindViews(convertView);
			convertView.setTag(dayHodler);
		} else {
			dayHodler = (ChouchouDayViewHolder) convertView.getTag();
		}
		// getDatetime is in seconds and is scaled to milliseconds for DateUtil, e.g. 1500000000
		// becomes 1500000000000; the day's first record supplies the header.
		long timestamp = chouchouList.get(0).getDatetime() * 1000L;
		dayHodler.headerText.setText(DateUtil.formatDate(timestamp, "yyyy-MM-dd") + " " + DateUtil.formatDayLabel(timestamp));
		dayHodler.recordList.setHideDividers(true);
		// A fresh inner adapter is built on every bind, so a recycled day view always shows the
		// current day's list.
		dayHodler.recordList.setAdapter(new ChouchouRecordListAdapter(chouchouList));
		return convertView;
	}
	
	private class ChouchouRecordListAdapter extends BaseAdapter {
		
		private List<ChouchouModel> models;
		private Context context;
		
		ChouchouRecordListAdapter(List<ChouchouModel> models) {
			this.models = models;
			context = CalendarApp.getContext();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChouchouModel model = models.get(position);
			ChouchouRecordViewHolder viewHolder = new ChouchouRecordViewHolder();
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_chouchou_onetime_record, null, false);
				viewHolder.bindViews(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChouchouRecordViewHolder) convertView.getTag();
			}
			// The index is 1-based: position 0 displays "1".
			viewHolder.indexText.setText(String.valueOf(position + 1));
			viewHolder.timeText.setText(DateUtil.formatDate(model.getDatetime() * 1000L, "HH:mm"));
			// Codes are 1-based: colour 2 and shape 1 read colors[1] and shapes[0] and join them;
			// a code of 0 or above the array length throws ArrayIndexOutOfBoundsException.
			viewHolder.descriptionText.setText(colors[model.getColor() - 1] + shapes[model.getShape() - 1]);
			// Set again on every bind, so a recycled row deletes the record it currently shows,
			// captured as the final model.
			viewHolder.swipeView.setOnDeleteClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 删除单条臭臭记录
					mChouchouController.markRecordDeleted(model);
					// Runs between marking the record deleted and the controller delete, so the
					// state refresh and the event both happen before deleteRecord is called.
					CalendarController.getInstance().notifyStateUpdated(false);
					EventBus.getDefault().post(new ChouchouEvent(1002));
					mChouchouController.deleteRecord(model);
				}
			});
			
			
			return convertView;
		}
		
		class ChouchouRecordViewHolder {
			private TextView indexText;
			private TextView timeText;
			private TextView descriptionText;
			private OverWidthSwipeView swipeView;
			
			public void bindViews(View convertView) {
				indexText = (TextView) convertView.findViewById(R.id.tv_index);
				timeText = (TextView) convertView.findViewById(R.id.tv_time);
				descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
				swipeView = (OverWidthSwipeView) convertView.findViewById(R.id.swipeView);
			}
		}
	}
	
	/**
	 * Holds the day header and the inner list; the views are looked up once per inflated day view
	 * and then reused through the view tag.
	 */
	private static class ChouchouDayViewHolder {
		private TextView headerText;
		private LinearListView recordList;
		
		public void bindViews(View convertView) {
			headerText = (TextView) convertView.findViewById(R.id.tv_header);
			recordList = (LinearListView) convertView.findViewById(R.id.lv_day_record);
		}
	}

}
