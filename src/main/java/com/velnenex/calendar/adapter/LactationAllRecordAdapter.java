/*
 * Lists lactation records grouped by day. Each outer row is a List<LactationModel> with a date
 * header, where the controller's age text follows the date. An inner LinearListView shows the
 * day's records through LactationRecordListAdapter, with each record's start time, type name and
 * duration text. Timestamps from getCalendar and getBeginTime go to DateUtil without the ×1000
 * scaling the chouchou adapters apply. Deleting an inner row removes the record from its day list,
 * drops the day from groups once it is empty, and posts a LactationEvent with the model.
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
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.util.DateUtil;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class LactationAllRecordAdapter extends BaseAdapter {

	/**
	 * Each inner list must be non-empty when bound, because getView reads its first element; the
	 * delete handler removes a day list once it empties.
	 */
	private final List<List<LactationModel>> groups;
	private final LayoutInflater inflater;
	/**
	 * Set by CalendarApp.inject in the constructor; both the day header and the inner rows read
	 * their texts from it.
	 */
	@Inject LactationController mController;
	
	public LactationAllRecordAdapter(Context context,
			List<List<LactationModel>> groups) {
		super();
		this.groups = groups;
		this.inflater = SkinHelper.getInstance(context).getLayoutInflater();
		// Must run before any getView, since getView calls mController for the age text.
		CalendarApp.inject(this);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<LactationModel> models = groups.get(position);
		LactationDayViewHolder dayViewHolder = new LactationDayViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lactation_oneday, null, false);
			dayViewHolder.bindViews(convertView);
			convertView.setTag(dayViewHolder);
		} else {
			dayViewHolder = (LactationDayViewHolder) convertView.getTag();
		}
		// The first record's calendar value supplies both the header date and the argument to
		// getAgeText.
		long timestamp = models.get(0).getCalendar();
		dayViewHolder.headerText.setText(DateUtil.formatDate(timestamp, "yyyy-MM-dd") + " "
				+ mController.getAgeText(timestamp));
		dayViewHolder.recordList.setHideDividers(true);
		// A new inner adapter per bind ties the recycled day view to this day's list, which the
		// delete handler also edits.
		dayViewHolder.recordList.setAdapter(new LactationRecordListAdapter(models));
		
		return convertView;
	}
	
	private class LactationRecordListAdapter extends BaseAdapter {
		
		private List<LactationModel> models;
		private Context context;
		
		LactationRecordListAdapter(List<LactationModel> models) {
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
			// The final model is captured by the delete listener below, so a click removes exactly
			// the record bound here.
			final LactationModel model = models.get(position);
			LactationRecordViewHolder recordViewHolder = new LactationRecordViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_lactation_onetime_record, null, false);
				recordViewHolder.bindViews(convertView);
				convertView.setTag(recordViewHolder);
			} else {
				recordViewHolder = (LactationRecordViewHolder) convertView.getTag();
			}
			recordViewHolder.timeText.setText(DateUtil.formatDate(model.getBeginTime(), "HH:mm"));
			recordViewHolder.typeText.setText(mController.getWeiyangTypeName(model));
			recordViewHolder.unitText.setText(mController.getDurationText(model));
			// Rebound on every getView, so a recycled row's delete targets its current record.
			recordViewHolder.swipeView.setOnDeleteClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 单条哺乳记录删除
					models.remove(model);
					// models.remove(model) removes the record from this day's list by equals; an
					// emptied day list is then removed from groups by identity of the list object.
					if (models.size() == 0) {
						groups.remove(models);
					}
					// The event is posted after both lists change, so a subscriber sees the record
					// already gone from groups.
					EventBus.getDefault().post(new LactationEvent(5, model));
				}
			});
			
			return convertView;
		}
		
		class LactationRecordViewHolder {
			private TextView timeText;
			private TextView typeText;
			private TextView unitText;
			private OverWidthSwipeView swipeView;
			
			public void bindViews(View convertView) {
				timeText = (TextView) convertView.findViewById(R.id.tv_time);
				typeText = (TextView) convertView.findViewById(R.id.tv_type);
				unitText = (TextView) convertView.findViewById(R.id.tv_unit);
				swipeView = (OverWidthSwipeView) convertView.findViewById(R.id.swipeView);
			}
		}
	}
	
	/**
	 * Caches the day header and inner list views, looked up once per inflated day view and reused
	 * through the tag.
	 */
	private static class LactationDayViewHolder {
		private TextView headerText;
		private LinearListView recordList;
		
		public void bindViews(View convertView) {
			headerText = (TextView) convertView.findViewById(R.id.tv_header);
			recordList = (LinearListView) convertView.findViewById(R.id.lv_day_record);
		}
	}

}
