/*
 * Binds a caller-supplied list of ReminderMainModel rows to list-item views, reusing recycled
 * views through a ViewHolder kept in each view's tag. Flipping a row's switch first writes the new
 * state into its model. It then picks a controller by reminder type: StartReminderController for
 * start and end, AlarmController for alarm. That controller schedules or cancels the reminder, a
 * toast appears on failure, and event -20200 is dispatched after each such change. Tapping a row
 * opens the editing screen for its type.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.menstrualcycle.R;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.SwitchNewButton;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ReminderAdapter extends BaseAdapter {
	private String tag = "ReminderAdapter";
	private Activity activity;
	public List<ReminderMainModel> reminders;
	public interface OnDataChangedListener{
		public void onDataChanged();
	}
	public OnDataChangedListener listener;

	public ReminderAdapter(Activity activity, List<ReminderMainModel> reminders) {
		this.reminders = reminders;
		this.activity = activity;
	}


	public void setListener(OnDataChangedListener listener) {
		this.listener = listener;
	}

	public int getCount() {
		return reminders.size();
	}

	public Object getItem(int position) {
		return reminders.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a row is inflated through the
		// skin-aware inflater and a new ViewHolder goes into its tag; otherwise the tag already
		// holds the holder stored on an earlier call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = SkinHelper.getInstance(activity).getLayoutInflater()
					.inflate(R.layout.layout_reminder_new_list_item, parent, false);
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ReminderMainModel item = reminders.get(position);
        String title=item.title;
        // 闹钟标题过长时截断
        if(item.type==ReminderType.TYPE_ALARM&&title.length()>8){
            title=title.substring(0,8)+"...";
        }
		viewHolder.titleView.setText(title);
		// Closed rows show a fixed disabled label and the type's default timeText in place of the
		// delay and time.
		if (item.open) {// 显示时间
			viewHolder.timeDelayView.setText(item.timeDelay);
			viewHolder.timeView.setText(item.time);
		}else {
			viewHolder.timeDelayView.setText("未启用");
			viewHolder.timeView.setText(item.timeText);
		}

		bindItem(item, viewHolder);


		// A new listener is attached on every bind so that a recycled switch acts on the item now
		// at this position, not the one it showed before.
		viewHolder.switchButton.setChecked(item.open);
		viewHolder.switchButton.setOnCheckListener(new SwitchListener(viewHolder, item));

		viewHolder.container.setOnClickListener(new ItemClickListener(item));

		// The container's parent must use margin layout params. The first row gets no top margin
		// and every other row gets 10dp in pixels, and the params are set back so the change
		// applies.
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)viewHolder.container.getLayoutParams();
		if(position ==0){
			margin.topMargin = 0;
		}else{
			margin.topMargin = DeviceUtils.dpToPx(activity, 10.0F);
		}

		viewHolder.container.setLayoutParams(margin);

		return convertView;
	}

	private void bindItem(ReminderMainModel item, ViewHolder viewHolder) {
	}

	/**
	 * Routes a switch change by model type; other types, such as TYPE_1016 or TYPE_1018, are
	 * ignored and dispatch no event.
	 */
	private void dispatchSwitch(ReminderMainModel model, boolean state,
			ViewHolder holder) {

		switch (model.type) {
		case ReminderType.TYPE_START:
			handleStartReminder(state, model, holder);
			break;
		case ReminderType.TYPE_ALARM:
			handleAlarmReminder(state, model, holder);
			break;
		case ReminderType.TYPE_END:
			handleEndReminder(state, model, holder);
			break;

		default:
			break;
		}
	}

	/**
	 * Turning on only schedules, and the row shows the open text on the next getView because the
	 * model is already open. Turning off resets the row to the disabled label and default time
	 * only when updateStartReminder returns true, otherwise a toast is shown. Event -20200 fires
	 * in both cases, even after a failure.
	 */
	private void handleStartReminder(boolean state, ReminderMainModel model,
			ViewHolder holder) {
		int userId = UserController.getInstance().getUserIdentity(activity);
		if (state) {
			StartReminderController.getInstance().scheduleStartReminder(
					activity, userId);

		} else {
			boolean success = StartReminderController.getInstance()
					.updateStartReminder(activity, userId);
			if (success) {
				holder.timeDelayView.setText("未启用");
				holder.timeView.setText(model.timeText);
			} else {
				ToastUtils.show(activity,"关闭失败");
			}
		}

		EventDispatcher.getInstance().dispatch(-20200, "");
	}

	private void handleEndReminder(boolean state, ReminderMainModel model,
			ViewHolder holder) {
		int userId = UserController.getInstance().getUserIdentity(activity);
		if (state) {
			StartReminderController.getInstance().scheduleEndReminder(activity,
					userId);

		} else {
			boolean success = StartReminderController.getInstance()
					.updateEndReminder(activity, userId);
			if (success) {
				holder.timeDelayView.setText("未启用");
				holder.timeView.setText(model.timeText);
			} else {
				ToastUtils.show(activity,"关闭失败");
			}
		}

		EventDispatcher.getInstance().dispatch(-20200, "");
	}

	/**
	 * Looks up the stored ReminderModel by the row's id for the current user and passes it to
	 * openReminder or cancelReminder. A failed open only toasts. A successful cancel replaces just
	 * the delay text and leaves the time text as it was.
	 */
	private void handleAlarmReminder(boolean state, ReminderMainModel model,
			ViewHolder holder) {
		int userId = UserController.getInstance().getUserIdentity(activity);
		ReminderModel alarm = AlarmController.getInstance().findReminder(
				activity, model.id, userId);
		if (state) {
			boolean success = AlarmController.getInstance().openReminder(
					activity, alarm, userId);
			if (!success) {
				ToastUtils.show(activity,"开启失败");
			}
		} else {
			boolean success = AlarmController.getInstance().cancelReminder(
					activity, alarm, userId);
			if (success) {
				holder.timeDelayView.setText("未启用");
			} else {
				ToastUtils.show(activity,"关闭失败");
			}
		}

		EventDispatcher.getInstance().dispatch(-20200, "");
	}

	/**
	 * findViews must run once on a freshly inflated row before any field is read; each field then
	 * points at a view inside that row.
	 */
	public class ViewHolder {
		public LinearLayout container;
		public TextView titleView;
		public TextView timeDelayView;
		public TextView timeView;
		public SwitchNewButton switchButton;
        public View lineView;


		public void findViews(View view) {
            lineView = view.findViewById(R.id.line1);
			container = (LinearLayout) view.findViewById(R.id.linearContainer);
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			timeDelayView = (TextView) view.findViewById(R.id.tvTimeDelay);
			timeView = (TextView) view.findViewById(R.id.tvTime);
			switchButton = (SwitchNewButton) view.findViewById(R.id.btnSwitch);
		
		}
	}

	private class SwitchListener implements SwitchNewButton.OnCheckListener {

		ViewHolder holder;
		ReminderMainModel item;
		public SwitchListener(ViewHolder holder, ReminderMainModel item) {
			this.holder = holder;
			this.item = item;
		}

		@Override
		public void onCheck(boolean state) {
			Logger2.log(tag, "-->onCheckedChanged  type:" + item.type
					+ " 状态为：" + state);
			// The model takes the new state before the controller call, so later getView calls
			// show it whatever that call returns.
			item.open = state;
			item.enabled = state;
			dispatchSwitch(item, state, holder);
		}
	}

	/**
	 * Start and end rows open their own activities; an alarm row opens CAlarmActivity only when
	 * its stored reminder is found for the current user. Other types do nothing.
	 */
	private class ItemClickListener implements android.view.View.OnClickListener {

		ReminderMainModel item;
		public ItemClickListener(ReminderMainModel item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
					if (item.type == ReminderType.TYPE_START) {
						MenstrualStartReminderActivity
								.enterActivity(activity,false);
					}
					if (item.type == ReminderType.TYPE_END) {
						MenstrualEndReminderActivity.enterActivity(activity,false);
					}
					if (item.type == ReminderType.TYPE_ALARM) {
						int userId = UserController.getInstance().getUserIdentity(
								activity);
						ReminderModel alarm = AlarmController.getInstance().findReminder(
								activity, item.id, userId);
						if (alarm != null) {
							CAlarmActivity.enterActivity(activity, alarm);
						}
					}
		}
	}

}
