/*
 * Shows a flat list of LactationModel records, each row giving the start time plus a type name and
 * duration text from the injected LactationController. A time-ago text is shown only when
 * showTimeAgo is set. The context and the skin-aware inflater come from CalendarApp, so the
 * constructor takes only the data and the flag. Deleting a row removes the record from the shared
 * models list in place and posts a LactationEvent with the model.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.calendar.util.DateUtil;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class LactationCurrDayRecordAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference and changed in place by the delete handler, so the caller's list loses the
	 * record too.
	 */
	private final List<LactationModel> models;
	private final LayoutInflater inflater;
	@Inject LactationController mController;
	/**
	 * Fixed per adapter; getView shows or hides tv_time_ago for every row based on it.
	 */
	private boolean showTimeAgo;

	public LactationCurrDayRecordAdapter(List<LactationModel> models, boolean showTimeAgo) {
		this.models = models;
		context = CalendarApp.getContext();
		inflater = SkinHelper.getInstance(context).getLayoutInflater();
		this.showTimeAgo = showTimeAgo;
		// Fills mController, which getView uses for the type and duration texts, so it must run
		// before the first bind.
		CalendarApp.inject(this);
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
		final LactationModel model = models.get(position);
		LactationCurrDayViewHolder recordViewHolder = new LactationCurrDayViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lactation_current_record, null, false);
			recordViewHolder.bindViews(convertView);
			convertView.setTag(recordViewHolder);
		} else {
			recordViewHolder = (LactationCurrDayViewHolder) convertView.getTag();
		}
		recordViewHolder.timeText.setText(DateUtil.formatDate(model.getBeginTime(), "HH:mm"));
		recordViewHolder.typeText.setText(mController.getWeiyangTypeName(model));
		recordViewHolder.unitText.setText(mController.getDurationText(model));
		// Both branches set visibility, so a recycled row never keeps the previous row's time-ago
		// state.
		if (showTimeAgo) {
			// formatTimeAgo receives getBeginTime directly, the same value formatted as the HH:mm
			// start time above.
			recordViewHolder.timeAgoText.setText(DateFormatUtil.formatTimeAgo(model.getBeginTime()));
			recordViewHolder.timeAgoText.setVisibility(View.VISIBLE);
		} else {
			recordViewHolder.timeAgoText.setVisibility(View.GONE);
		}
		// Rebound on every getView, so the captured final model is always the record this row
		// shows.
		recordViewHolder.swipeView.setOnDeleteClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 单条哺乳记录删除
				models.remove(model);
				if (models.size() == 0) {
					models.remove(models);
				}
				// Posted after removal, so a subscriber that re-reads the list no longer finds the
				// record.
				EventBus.getDefault().post(new LactationEvent(7, model));
			}
		});
		
		return convertView;
	}
	
	class LactationCurrDayViewHolder {
		private TextView timeText;
		private TextView typeText;
		private TextView unitText;
		private TextView timeAgoText;
		private OverWidthSwipeView swipeView;
		
		public void bindViews(View convertView) {
			timeText = (TextView) convertView.findViewById(R.id.tv_time);
			typeText = (TextView) convertView.findViewById(R.id.tv_type);
			unitText = (TextView) convertView.findViewById(R.id.tv_unit);
			timeAgoText = (TextView) convertView.findViewById(R.id.tv_time_ago);
			swipeView = (OverWidthSwipeView) convertView.findViewById(R.id.swipeView);
		}
	}

}
