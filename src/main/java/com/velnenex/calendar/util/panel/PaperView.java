/*
 * Ovulation test-paper panel row. fillData shows it when recording is enabled or the day already
 * holds a paper or dipstick value. A tap runs openPaperDetail, which queries a read-only SQLite
 * database for the current user's paper rows on that day. It then opens PaperActivity with the
 * stored paper value, and the value picked there is written into the record and saved.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.PaperActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.UserController;
import com.velnenex.calendar.util.DateUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class PaperView extends BasePanelView {
	private RelativeLayout container;
	private TextView paperText;
	private ImageView nextArrow;

	public PaperView(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		super.infactor(R.layout.layout_calendar_panel_paper);
		container = (RelativeLayout) findViewById(R.id.linearPaper);

		paperText = (TextView) findViewById(R.id.record_tv_paper);
		nextArrow = (ImageView) findViewById(R.id.record_tv_paper_next);

		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPaperDetail();
			}
		});
	}

	@Override
	public void fillResource() {
		SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.linearPaper), R.drawable.trans);
		SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tvPaper), R.color.black_a);
		SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.record_tv_paper), R.color.red_b);
		SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.dividerPaper), R.drawable.trans);
		SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.record_tv_paper_next), R.drawable.icon_detail_selector);
	}

	@Override
	public void fillData() {
		// If the check throws, the row keeps its previous visibility.
		try {
			if (CalendarController.getInstance()
					.getModeManager().isRecordEnabled()
					|| mCalendarModel.record.getmOvulationTestPaper() > 0
					|| mCalendarModel.record.getDipstick() > 0) {
				container.setVisibility(View.VISIBLE);
			} else {
				container.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询当天的排卵试纸记录
	 */
	private void openPaperDetail() {
		final Calendar startCalendar = mCalendarModel.calendar;

		// The query covers the half-open range from the day's midnight to the next midnight, so a
		// 14:30 selection on one day matches shots from 00:00 that day up to, but not including,
		// 00:00 the next day. Calendar.add rolls over month and year ends.
		final Calendar calendar = DateUtil.getDayStart(mCalendarModel.calendar);
		Calendar endCalendar = DateUtil.getDayStart(mCalendarModel.calendar);
		endCalendar.add(Calendar.DAY_OF_YEAR, 1);
		final long userId = UserController.getUserId(AppContext.getContext());

		JSONObject json = new JSONObject();
		try {
			// Opened read-only for this single query and closed afterwards.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(
					mActivity.getDatabasePath("").getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			StringBuilder sql = new StringBuilder();
			// Only numeric values, the two day bounds and the user id, are appended to the SQL
			// text.
			sql.append(
					"select * from com.velnenex.pregnancy_data_OvulatePaperDO")
					.append(" where shootTime >= "
							+ calendar.getTimeInMillis() + " and shootTime < "
							+ endCalendar.getTimeInMillis()).append(" and userId = "
					+ userId);
			Cursor cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null) {
				cursor.moveToFirst();
				// The time is added only when a row exists and the record already holds a paper or
				// dipstick value.
				if (cursor.getCount() > 0&&(mCalendarModel.record.getmOvulationTestPaper() > 0
						|| mCalendarModel.record.getDipstick() > 0)) {
					json.put("time", startCalendar.getTimeInMillis());
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The strip's result is picked on the paper screen and saved with the day's record.
		PaperActivity.enterActivity(mActivity, mCalendarModel.record.getmOvulationTestPaper(),
				new PaperActivity.PaperSelectListener() {
					@Override
					public void onPaperSelected(int paper) {
						// The chosen value replaces the stored one and updateRecord saves it.
						mCalendarModel.record.setmOvulationTestPaper(paper);
						updateRecord();
					}
				});

	}
}
