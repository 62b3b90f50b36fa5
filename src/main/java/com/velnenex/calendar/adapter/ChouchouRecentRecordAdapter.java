/*
 * Shows a flat list of ChouchouModel entries, each row giving the time and a colour-plus-shape
 * label. When showPassTime is set, a row also shows an elapsed-time text. The labels come from the
 * chouchou_color and chouchou_shape string arrays, read once in the constructor.
 * CalendarApp.inject fills the controller used by the delete action. Deleting a row marks the
 * record deleted, posts a ChouchouEvent carrying the model and then deletes the record through the
 * controller.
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
import com.velnenex.calendar.controller.ChouchouController;
import com.velnenex.calendar.message.ChouchouEvent;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.calendar.util.DateUtil;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * 最近的臭臭记录
 */
public class ChouchouRecentRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChouchouModel> models;
	/**
	 * Fixed per adapter; getView shows or hides tv_pass_time for every row based on it.
	 */
	private boolean showPassTime;
	private String[] colors;
	private String[] shapes;
	@Inject
	ChouchouController mChouchouController;
	
	public ChouchouRecentRecordAdapter(Context context,
			List<ChouchouModel> models, boolean showPassTime) {
		super();
		this.context = context;
		this.models = models;
		this.showPassTime = showPassTime;
		this.inflater = SkinHelper.getInstance(context).getLayoutInflater();
		colors = context.getResources().getStringArray(R.array.chouchou_color);
		shapes = context.getResources().getStringArray(R.array.chouchou_shape);
		// Fills mChouchouController, which the delete handler needs; it is null before this call.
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
		final ChouchouModel model = models.get(position);
		ChouchouRecentViewHolder holder = new ChouchouRecentViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chouchou_recent, null, false);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChouchouRecentViewHolder) convertView.getTag();
		}
		// getDatetime holds seconds, so it is multiplied by 1000 before formatting as a
		// millisecond time.
		holder.timeText.setText(DateUtil.formatDate(model.getDatetime() * 1000L, "HH:mm"));
		// Colour and shape codes are 1-based indexes into the label arrays: colour 1 and shape 3
		// read colors[0] and shapes[2].
		holder.descriptionText.setText(colors[model.getColor() - 1] + shapes[model.getShape() - 1]);
		// Both branches set visibility, so a recycled row never keeps the previous row's pass-time
		// state.
		if (showPassTime) {
			holder.passTimeText.setVisibility(View.VISIBLE);
			// formatPassTime takes a formatted date string rather than a timestamp, so the time is
			// first rendered as yyyy-MM-dd HH:mm:ss.
			holder.passTimeText.setText(DateFormatUtil.formatPassTime(DateUtil.formatDate(model.getDatetime() * 1000L, "yyyy-MM-dd HH:mm:ss")));
		} else {
			holder.passTimeText.setVisibility(View.GONE);
		}
		// Rebound on every getView, so a recycled row deletes the model it currently displays.
		holder.swipeView.setOnDeleteClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 删除一条臭臭记录
				mChouchouController.markRecordDeleted(model);
				// Unlike the all-records adapter, this event carries the model, and no calendar
				// state refresh is made before it.
				EventBus.getDefault().post(new ChouchouEvent(1003, model));
				mChouchouController.deleteRecord(model);
				
			}
		});
		
		return convertView;
	}
	
	private class ChouchouRecentViewHolder {
		private TextView timeText;
		private TextView passTimeText;
		private TextView descriptionText;
		private OverWidthSwipeView swipeView;
		
		public void bindViews(View view) {
			timeText = (TextView) view.findViewById(R.id.tv_time);
			passTimeText = (TextView) view.findViewById(R.id.tv_pass_time);
			descriptionText = (TextView) view.findViewById(R.id.tv_description);
			swipeView = (OverWidthSwipeView) view.findViewById(R.id.swipeView);
		}
	}

}
