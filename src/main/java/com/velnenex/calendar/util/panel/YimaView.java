/*
 * Shows or hides a menstrual start/end switch for the selected calendar day, and turns switch taps
 * into changes to the cycle manager's period records. fillData decides visibility from the
 * pregnancy and postpartum state, and fillPanel sets the switch position from getCalendarStatus or
 * from the records before and after the day. A tap goes through onSwitchOn or onSwitchOff. These
 * branch on the same status test and queue work with AsyncTaskManager.addCalendarIoTask: onExcute
 * changes records, then onFinish updates the icon, title and switch and calls notifyMenstrualUI.
 * Across these calls the view shares the inherited mCalendar, mCalendarModel and
 * isAfterLatestMenstrual, plus the cycle manager's end-set flag, which several helpers set or
 * clear.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.util.DateCompareUtil;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.mananger.analysis.MenstrualAnalysisManager;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.MenstrualAnalysisModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.period.base.view.SwitchNewButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import org.joda.time.PeriodType;

/**
 * 月经开始 结束视图
 */
public class YimaView extends BasePanelView {

	private final PregnancyManager calendarConfig;
	/**
	 * Static and public, so every panel shares one value; it is the day threshold compared against
	 * day differences in fillPanel, markStartOnly, markEndOnly and markBetweenPeriods.
	 */
	public static int gapDays = 5;

	private final ModeManager dataManager;
	/**
	 * Overwritten in the constructor and on event 1004 from the cycle manager's cycle length; the
	 * 14 only holds until then, and the value bounds how far from a record a tap may move or
	 * extend it.
	 */
	public int cycleLength = 14; // 周期长度
	public static final String emptyText = "";
	public static final String emptyTitle = "";
	private RelativeLayout yimaLayout;
	private ImageView iconView;
	private TextView titleView;
	private boolean titleEmpty;
	private SwitchNewButton switchButton;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
	/**
	 * Holds the last position reported by the switch listener, not positions set through
	 * setSwitchChecked or setSwitchUnchecked.
	 */
	private boolean switchChecked = false;
	/**
	 * Cycle manager fetched once here; the switch listener fetches it again through
	 * CalendarController instead of using this field.
	 */
	private MenstrualManager periodHelper;
	private Context context;

	private AnalysisController analysisController;

	public YimaView(Context context) {
		super(context);
		analysisController = AnalysisController.getInstance();
		this.calendarConfig = CalendarController.getInstance()
				.getPregnancyManager();
		this.context = context;
		this.dataManager = CalendarController.getInstance()
				.getModeManager();
		periodHelper = CalendarController.getInstance().getCycleManager();
		// cycleLength is read before initView, so it is already loaded when the listener can first
		// fire.
		cycleLength = periodHelper.getCycleLength();
		initView();
	}

	@Override
	public void setCalendarModel(CalendarModel calendarModel) {
		super.setCalendarModel(calendarModel);
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		// The layout must be inflated before the findViewById calls below, or they return nothing
		// to bind.
		infactor(R.layout.layout_calendar_panel_item_yima);
		iconView = (ImageView) findViewById(R.id.iv_yima_icon);
		titleView = (TextView) findViewById(R.id.tv_yima_title);
		yimaLayout = (RelativeLayout) findViewById(R.id.rl_layout_yima);
		switchButton = (SwitchNewButton) findViewById(R.id.radiogroup_yima);
		switchButton
				.setOnSwitchListener(new SwitchNewButton.OnSwitchListener() {

					@Override
					public void onSwitch(View v, boolean isOpen) {
						Logger2.debug("", "");
						// markYimaClicked runs only when switching on, the title equals emptyText
						// and the day lies in the latest period, and it runs before switchChecked
						// and titleEmpty are updated.
						if (isOpen
								&& emptyText.equals(titleView.getText())
								&& CalendarController.getInstance()
										.getCycleManager()
										.isDateInLatestPeriod(mCalendar)) {
							CalendarController.getInstance().getCycleManager()
									.markYimaClicked();
						}
						switchChecked = isOpen;
						if (titleView != null) {
							titleEmpty = emptyText.equals(titleView.getText());
						}

						// resetCandoFlag runs for the day in both directions before the data
						// handlers, so each handler sees the flag freshly reset.
						if (isOpen) {
							CalendarController
									.getInstance()
									.getCycleManager()
									.resetCandoFlag(mCalendar);
							onSwitchOn();
						} else {
							CalendarController
									.getInstance()
									.getCycleManager()
									.resetCandoFlag(mCalendar);
							onSwitchOff();
						}
						UmengAnalytics.recordEvent(mActivity, emptyText);

					}
				});
	}
	/**
	 * 填充内容背景等资源
	 *
	 */
	@Override
	public void fillResource() {
		SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tv_yima_title),
				R.color.black_a);
	}

	/**
	 * 填充内容
	 */
	@Override
	public void fillData() {
		// Any exception is printed and swallowed, so a failed lookup leaves the panel at its
		// previous visibility.
		try {
			if (mCalendarModel.isPregnancy()) {
				// 怀孕期，仍处于月经期内时显示该面板
				if (isInMenstrual()) {
					showPanel();
					fillPanel();
				} else {
					hidePanel();
				}
			} else {
				// 产后显示逻辑
				if (CalendarController.getInstance().getModeManager()
						.isPostpartum()) {
					// Whole days between the configured pregnancy calendar and this day; a
					// positive count shows the panel and zero hides it.
					int days = DateUtil.periodBetween(CalendarController.getInstance()
							.getConfig().getPregnancyCalendar(),
							mCalendarModel.calendar, PeriodType.days())
							.getDays();
					if (days > 0) {
						showPanel();
						fillPanel();
					} else if (days == 0) {
						hidePanel();
					} else {
						if (mCalendarModel.isPregnancy()) {
							// 孕期不显示
							hidePanel();
						} else {
							showPanel();
							fillPanel();
						}
					}
				} else {
					// 非产后
					showPanel();
					fillPanel();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充面板
	 */
	public void fillPanel() {
		Logger2.info("panelHelper", "--->fillYima \u8bbe\u7f6e\u5f00\u59cb\u548c\u7ed3\u675f  -->begin");
		// Days with status 2 that are not after the latest period use getCalendarStatus: -1 checks
		// the switch, 0 unchecks it, 1 depends on the record's end, and any other value leaves the
		// views unchanged.
		if (mCalendarModel.status == 2
				&& isAfterLatestMenstrual == false) {
			int callBack = periodHelper.getCalendarStatus(mCalendarModel);
			switch (callBack) {
			case -1: {
				iconView.setImageResource(R.drawable.yima_icon_yuejing);
				titleView.setText(emptyText);
				setSwitchChecked();
				break;
			}
			case 1: {
				MenstrualModel findModelOn = periodHelper
						.findModelOn(mCalendar);
				Calendar endCalendar = findModelOn.getEndCalendar();
				Calendar now = Calendar.getInstance();
				// Unchecked while the covering record's end is still after now and the end has not
				// been fixed; checked once it has passed or is fixed.
				if (endCalendar.after(now) && periodHelper.isEndSet() == false) {
					iconView.setImageResource(R.drawable.yima_icon_yuejing);
					titleView.setText(emptyText);
					setSwitchUnchecked();
				} else {
					iconView.setImageResource(R.drawable.yima_icon_yuejing);
					titleView.setText(emptyText);
					setSwitchChecked();// 置按钮状态
				}
				break;
			}
			case 0: {
				iconView.setImageResource(R.drawable.yima_icon_yuejing);
				titleView.setText(emptyText);
				setSwitchUnchecked();
				break;
			}
			}
		} else {
			// In this branch every combination of earlier and later records ends unchecked; when
			// neither exists, the icon and title are left as they were.
			MenstrualModel startModel = periodHelper
					.findModelEndedBefore(mCalendar);
			MenstrualModel endModel = periodHelper
					.findModelStartedAfter(mCalendar);
			if (startModel != null && endModel != null) {// 前后都有经期记录
				// gap is measured from the earlier record's end to the selected day.
				int gap = CalendarHelper.dayDifference(startModel.getEndCalendar(), mCalendar);

				Logger2.info("panelHelper", "startCalendar:  "
						+ DateFormatUtil.formatDate(startModel
								.getEndCalendar()));
				Logger2.info("panelHelper", "endCalendar:  "
						+ DateFormatUtil.formatDate(mCalendar));
				if (gap <= gapDays) {
					iconView.setImageResource(R.drawable.yima_icon_yuejing);
					titleView.setText(emptyText);
					setSwitchUnchecked();
				} else {
					iconView.setImageResource(R.drawable.yima_icon_yuejing);
					titleView.setText(emptyText);
					setSwitchUnchecked();
				}
			}
			if (startModel == null && endModel != null) { // 只有之后的经期记录
				iconView.setImageResource(R.drawable.yima_icon_yuejing);
				titleView.setText(emptyText);
				setSwitchUnchecked();
			}
			if (startModel != null && endModel == null) { // 只有之前的经期记录
				int gap = CalendarHelper.dayDifference(startModel.getEndCalendar(), mCalendar);
				if (gap <= gapDays) {
					iconView.setImageResource(R.drawable.yima_icon_yuejing);
					titleView.setText(emptyText);
					setSwitchUnchecked();
				} else {
					iconView.setImageResource(R.drawable.yima_icon_yuejing);
					titleView.setText(emptyText);
					setSwitchUnchecked();
				}

			}
			if (startModel == null && endModel == null) { // 前后都没有经期记录
				setSwitchUnchecked();
			}
		}
		Logger2.info("panelHelper", "--->fillYima \u8bbe\u7f6e\u5f00\u59cb\u548c\u7ed3\u675f  -->end");
	}


	/**
	 * 显示面板
	 */
	public void showPanel() {
		yimaLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏面板
	 */
	public void hidePanel() {
		yimaLayout.setVisibility(View.GONE);
	}

	/**
	 * Used by fillPanel and by dialog cancel handlers to put the switch back without going through
	 * a tap.
	 */
	void setSwitchChecked() {
		switchButton.setChecked(true, false, false);
	}

	void setSwitchUnchecked() {
		switchButton.setChecked(false, false, false);
	}

	/**
	 * 在点击开时处理数据
	 */
	private void onSwitchOn() {
		try {
			if (mCalendarModel != null) {
				int status = mCalendarModel.status;
				Logger2.info("panelHelper", "" + mCalendar.getTime().toLocaleString()
						+ "" + status);
				if (status == 2
						&& isAfterLatestMenstrual == false) {
					int callBack = periodHelper.getCalendarStatus(mCalendarModel);
					switch (callBack) {
					case -1:
						// Status -1: the end is fixed and the covering record deleted off the UI
						// thread, and the views are refreshed afterwards.
						AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
								new AsyncTaskManager.TaskCallback() {

									@Override
									public Object onExcute() {
										setFixedPeriod();
										deleteRecord();

										return null;
									}

									@Override
									public void onFinish(Object callBack) {
										iconView
												.setImageResource(R.drawable.yima_icon_yuejing);
										titleView.setText(emptyText);
										notifyMenstrualUI();
										onTaskFinished();
									}
								});
						break;

					case 1:
						AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
								new AsyncTaskManager.TaskCallback() {

									// Carries setFixedPeriod's result from onExcute to onFinish; a
									// field may share the method's name because Java keeps the two
									// namespaces apart.
									private boolean setFixedPeriod;

									@Override
									public Object onExcute() {
										setFixedPeriod = setFixedPeriod();
										return null;
									}

									@Override
									public void onFinish(Object callBack) {
										// Only a freshly fixed end goes on to updateMenstrualEnd,
										// here on the finish side; if nothing was fixed, the end
										// is adjusted through showEndLimitDialog instead.
										if (setFixedPeriod) {
											notifyMenstrualUI();
											showExceptionPopup();
											periodHelper.updateMenstrualEnd(
													mCalendar, true);
										} else {
											showEndLimitDialog();
										}
										onTaskFinished();
									}
								});
						break;
					case 0:
						// Status 0: the end is fixed and updateMenstrualEnd runs inside onExcute,
						// unlike case 1, where it runs in onFinish.
						AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
								new AsyncTaskManager.TaskCallback() {

									@Override
									public Object onExcute() {
										setFixedPeriod();
										periodHelper.updateMenstrualEnd(
												mCalendar, true);
										return null;
									}

									@Override
									public void onFinish(Object callBack) {
										iconView
												.setImageResource(R.drawable.yima_icon_yuejing);
										titleView.setText(emptyText);
										showExplainIfNeeded();
										notifyMenstrualUI();
										showExceptionPopup();
										onTaskFinished();
									}
								});
						break;
					}
				} else {
					// 不在经期内
					UmengAnalytics.recordEvent(mActivity, emptyTitle);

					// Days outside that state are sorted by their neighbouring records, and each
					// of the four combinations goes to its own mark helper.
					MenstrualModel startModel = periodHelper
							.findModelEndedBefore(mCalendar);
					MenstrualModel endModel = periodHelper
							.findModelStartedAfter(mCalendar);
					if (startModel == null && endModel != null) {
						// 只有之后的经期记录
						markStartOnly(endModel);
						onSwitchOnDone();
					} else if (startModel != null && endModel == null) {
						// 只有之前的经期记录
						markEndOnly(startModel);

					} else if (startModel != null && endModel != null) {
						// 前后都有经期记录
						markBetweenPeriods(startModel, endModel);
						onSwitchOnDone();

					} else {
						// 前后都没有经期记录
						markPeriodToday();
						onSwitchOnDone();

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onSwitchOnDone() {
	}

	private void onTaskFinished() {

	}

	/**
	 * 在点击关时处理数据
	 */
	private void onSwitchOff() {
		try {
			Logger2.info("panelHelper", "");
			if (mCalendarModel.status == 2
					&& isAfterLatestMenstrual == false) {
				int callBack = periodHelper.getCalendarStatus(mCalendarModel);
				switch (callBack) {
				case -1:
					// Deletion is allowed only while the manager's list has entries; otherwise a
					// dialog is shown and cancelling it checks the switch again.
					if (periodHelper.getMenstrualList2().size() > 0) {
						AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
								new AsyncTaskManager.TaskCallback() {

									@Override
									public Object onExcute() {
										setFixedPeriod();
										deleteRecord();
										return null;
									}

									@Override
									public void onFinish(Object callBack) {
										iconView
												.setImageResource(R.drawable.yima_icon_yuejing);
										titleView.setText(emptyText);
										showExplainIfNeeded();
										notifyMenstrualUI();
										onTaskFinished();
									}
								});
					} else {
						showDialog(mActivity, emptyTitle,
								"\u9996\u6b21\u6708\u7ecf\u8bb0\u5f55\u4e0d\u80fd\u5220\u9664\u54df",
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										setSwitchChecked();
									}
								});
					}
					break;
				case 1:
					showEndLimitDialog();
					break;
				}
			} else {
				Logger2.info("panelHelper", "");
				// Turning the switch off for a day outside the status-2 path runs the same
				// handling as turning it on.
				onSwitchOn();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知界面刷新经期数据
	 */
	private void notifyMenstrualUI() {
		try {
			EventDispatcher.getInstance().dispatch(-1243,
					"notifyMenstrualUI");
			EventBus.getDefault().post(
					new ExtendedCodedMessage<>(1005));
			EventBus.getDefault().post(
					new ExtendedCodedMessage<>(1003));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 调整最近一次经期的结束日，无法调整时弹框提示
	 */
	private void showEndLimitDialog() {
		final int duration = periodHelper.getPeriodLength();
		final Calendar startDate = periodHelper.getFirstStartDate();
		final Calendar endDate = periodHelper.getFirstEndOrNow();
		if (startDate == null || endDate == null) {
			String message = mActivity.getResources().getString(
					R.string.calenar_end_1);
			showDialog(
					mActivity,
					emptyTitle,
					message,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							setSwitchChecked();
						}
					});
		} else if (CalendarHelper.isSameCalendarDate(endDate, mCalendar)) {
			// startCount and endCount are day differences from the start and from the end to now,
			// and the rewrite happens only while startCount is below cycleLength.
			final int startCount = CalendarHelper.dayDifference(startDate,
					Calendar.getInstance());
			final int endCount = CalendarHelper.dayDifference(endDate,
					Calendar.getInstance());
			Logger2.info("panelHelper", "---startCount--->:" + startCount
					+ "---endCount--->" + endCount + "--->duration:"
					+ duration);
			if (startCount < cycleLength) {
				AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
						new AsyncTaskManager.TaskCallback() {

							@Override
							public Object onExcute() {
								Calendar calendarNewEnd = (Calendar) startDate
										.clone();
								// With duration 5 and startCount 3, the new end is start plus 4
								// days; when startCount is at least duration, the old end is moved
								// forward by endCount days.
								if (startCount < duration) {
									calendarNewEnd.add(Calendar.DAY_OF_YEAR,
											duration - 1);
								} else {
									calendarNewEnd = (Calendar) endDate.clone();
									Logger2.info("panelHelper", "---calendarNewEnd--->:"
											+ calendarNewEnd
													.getTime().toLocaleString());
									calendarNewEnd.add(Calendar.DAY_OF_YEAR,
											endCount);
									Logger2.info("panelHelper", "---calendarNewEnd--->:"
											+ calendarNewEnd
													.getTime().toLocaleString());
								}
								// The old record on the day is removed and the end unlocked before
								// the rebuilt record is added, so the new range replaces the old
								// one.
								clearPeriodSetting();
								periodHelper.setEndSet(false);
								periodHelper.addRecord(startDate,
										calendarNewEnd, true, true);
								return null;
							}

							@Override
							public void onFinish(Object callBack) {
								setSwitchUnchecked();
								notifyMenstrualUI();
								onTaskFinished();
							}
						});
			} else {
				String message = mActivity.getResources().getString(
						R.string.calenar_end_1);
				showDialog(
						mActivity,
						emptyTitle,
						message,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setSwitchChecked();
							}
						});
			}

		} else {
			String message = mActivity.getResources().getString(
					R.string.calenar_end_1);
			showDialog(
					mActivity,
					emptyTitle,
					message,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							setSwitchChecked();
						}
					});
		}
	}

	// 点击日之后有经期记录、之前没有时标记经期开始
	private void markStartOnly(MenstrualModel endModel) {
		try {
			final MenstrualModel model = endModel;

			// periodDays is the later record's own span; daysBetweenTwoStart runs from the
			// selected day to that record's end.
			int periodDays = CalendarHelper.dayDifference(
					model.getStartCalendar(), model.getEndCalendar());
			final int periodLength = periodHelper.getPeriodLength();
			final int daysBetweenTwoStart = CalendarHelper.dayDifference(
					mCalendar, model.getEndCalendar());
			// With periodLength 5, periodDays 4, gapDays 5 and a distance of 15, the result is
			// 15-5-4=6, which is at least 5, so a new period is saved.
			if (daysBetweenTwoStart - periodLength - periodDays >= gapDays) {
				AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
						new AsyncTaskManager.TaskCallback() {

							@Override
							public Object onExcute() {

								savePeriodRange();
								return null;
							}

							@Override
							public void onFinish(Object callBack) {
								iconView
										.setImageResource(R.drawable.yima_icon_yuejing);
								titleView.setText(emptyText);
								setSwitchChecked();
								notifyMenstrualUI();
								showStartPopup();
								onTaskFinished();
							}
						});
			} else if (daysBetweenTwoStart <= cycleLength - 1) {
				String originalDate = dateFormat
						.format(model.getStartCalendar().getTime());
				String newDate = dateFormat.format(mCalendar.getTime());

				AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
						new AsyncTaskManager.TaskCallback() {

							@Override
							public Object onExcute() {

								periodHelper.updateStartDate(mCalendar, model,
										true);
								saveNextPeriod(model);
								return null;
							}

							@Override
							public void onFinish(Object callBack) {
								// showPopup is called with code 0 and the day's record before the
								// views refresh.
								showPopup(0, mCalendarModel.record);
								iconView
										.setImageResource(R.drawable.yima_icon_yuejing);
								titleView.setText(emptyText);
								setSwitchChecked();
								showExplainIfNeeded();
								notifyMenstrualUI();
								showStartPopup();
							}
						});
			} else {
				showDialog(mActivity, emptyTitle,
						getResources().getString(R.string.priod_too_long),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setSwitchUnchecked();
							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击日之前有经期记录、之后没有时标记经期
	private void markEndOnly(MenstrualModel startModel) {
		try {
			final MenstrualModel realModel = startModel;
			int endGap = CalendarHelper.dayDifference(
					startModel.getEndCalendar(), mCalendar);
			int startGap = CalendarHelper.dayDifference(
					startModel.getStartCalendar(), mCalendar);
			Logger2.info("panelHelper", "\u83b7\u53d6\u65e5\u671f\u95f4\u9694\u4e3a\uff1a" + startGap);

			// Extends the end when the day is within gapDays of the earlier end and less than
			// cycleLength from its start; with gapDays 5, an end 3 days back and a start 8 days
			// back, and cycleLength 14, the end is extended.
			if (endGap <= gapDays && startGap < cycleLength) {
				AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
						new AsyncTaskManager.TaskCallback() {

							@Override
							public Object onExcute() {

								periodHelper.updateEndDateSync(mCalendar,
										realModel, true);
								return null;
							}

							@Override
							public void onFinish(Object callBack) {
								iconView
										.setImageResource(R.drawable.yima_icon_yuejing);
								titleView.setText(emptyText);
								setSwitchChecked();
								showExplainIfNeeded();
								notifyMenstrualUI();
								showExceptionPopup();
								onTaskFinished();
							}
						});
			} else if (endGap > gapDays) {
				onSwitchOnDone();
				AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
						new AsyncTaskManager.TaskCallback() {

							@Override
							public Object onExcute() {

								savePeriodRange();
								return null;
							}

							@Override
							public void onFinish(Object callBack) {
								iconView
										.setImageResource(R.drawable.yima_icon_yuejing);
								titleView.setText(emptyText);
								setSwitchChecked();
								showExplainIfNeeded();
								notifyMenstrualUI();
								showStartPopup();
								onTaskFinished();
							}
						});
			} else {
				showDialog(mActivity, emptyTitle,
						getResources().getString(R.string.priod_too_long),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setSwitchUnchecked();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存当前日期为经期
	 */
	private void markPeriodToday() {

		AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
				new AsyncTaskManager.TaskCallback() {

					@Override
					public Object onExcute() {

						savePeriodRange();
						return null;
					}

					@Override
					public void onFinish(Object callBack) {
						iconView.setImageResource(R.drawable.yima_icon_yuejing);
						titleView.setText(emptyText);
						if (mCalendarModel != null
								&& false == DateCompareUtil.isSameDay(
										Calendar.getInstance(),
										mCalendarModel.calendar)) {
							showExplain(2);
						}
						setSwitchChecked();
						notifyMenstrualUI();
						showStartPopup();
						onTaskFinished();
					}
				});
	}

	// 点击日前后都有经期记录时标记经期
	private void markBetweenPeriods(MenstrualModel startModel,
			MenstrualModel endModel) {
		try {
			final MenstrualModel realModel = endModel;
			final MenstrualModel model = startModel;
			final int periodLength = periodHelper.getPeriodLength();
			int endGap = CalendarHelper.dayDifference(
					startModel.getEndCalendar(), mCalendar);
			int startGap = CalendarHelper.dayDifference(
					startModel.getStartCalendar(), mCalendar);
			// preDays is the later record's span, preLength runs from the day to that record's
			// end, and preStart runs from the day to that record's start.
			int preDays = CalendarHelper.dayDifference(
					endModel.getStartCalendar(), endModel.getEndCalendar());
			int preLength = CalendarHelper.dayDifference(mCalendar,
					realModel.getEndCalendar());
			int preStart = CalendarHelper.dayDifference(mCalendar,
					endModel.getStartCalendar());

			// A new period needs more than gapDays after the earlier end and, after subtracting
			// periodLength and preDays, at least gapDays of room before the later record's end.
			if (endGap > gapDays
					&& preLength - periodLength - preDays >= gapDays) {
				AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
						new AsyncTaskManager.TaskCallback() {

							@Override
							public Object onExcute() {

								savePeriodRange();
								return null;
							}

							@Override
							public void onFinish(Object callBack) {
								iconView
										.setImageResource(R.drawable.yima_icon_yuejing);
								titleView.setText(emptyText);
								setSwitchChecked();
								showExplainIfNeeded();
								notifyMenstrualUI();
								showStartPopup();
								onTaskFinished();
							}
						});
			} else if (endGap > gapDays && preLength < cycleLength) {
				// 询问是否将之后经期的开始日提前到点击日
				String originalDate = dateFormat.format(endModel
						.getStartCalendar().getTime());
				String newDate = dateFormat.format(mCalendar.getTime());
				String tipMenstrual = "" + originalDate
						+ "\u6807\u8bb0\u4e86\u6708\u7ecf\u5f00\u59cb\u65e5\uff0c\u786e\u5b9a\u5c06\u6708\u7ecf\u5f00\u59cb\u65e5\u63d0\u524d\u5230"
						+ newDate + "?";
				PinkAlertDialog dialog = new PinkAlertDialog(
						mActivity, emptyTitle,
						tipMenstrual);
				dialog.setOkText("");
				dialog.setCancelText("");
				dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

							// 确认
							@Override
							public void onOk() {
								AsyncTaskManager.addCalendarIoTask(context, true,
										emptyTitle,
										new AsyncTaskManager.TaskCallback() {

											@Override
											public Object onExcute() {

												periodHelper.updateStartDate(
														mCalendar, realModel,
														true);
												saveNextPeriod(realModel);
												return null;
											}

											@Override
											public void onFinish(
													Object callBack) {
												iconView
														.setImageResource(R.drawable.yima_icon_yuejing);
												titleView.setText(emptyText);
												showExplainIfNeeded();
												setSwitchChecked();
												notifyMenstrualUI();
												showStartPopup();
											}
										});
							}

							// 取消
							@Override
							public void onCancel() {
								setSwitchUnchecked();
							}
						});
				dialog.show();
			} else if (preStart > gapDays && startGap < cycleLength - 1) {
				AsyncTaskManager.addCalendarIoTask(context, true, emptyTitle,
						new AsyncTaskManager.TaskCallback() {

							@Override
							public Object onExcute() {

								periodHelper.updateEndDateSync(mCalendar,
										model, true);
								return null;
							}

							@Override
							public void onFinish(Object callBack) {
								iconView
										.setImageResource(R.drawable.yima_icon_yuejing);
								titleView.setText(emptyText);
								setSwitchChecked();
								showExplainIfNeeded();
								notifyMenstrualUI();
								showStartPopup();
								onTaskFinished();
							}
						});
			} else if (endGap <= gapDays && preStart <= gapDays) {
				showDialog(mActivity, emptyTitle,
						"\u8bb0\u5f55\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u4fee\u6539\u4e34\u8fd1\u7ecf\u671f\u540e\u518d\u6807\u8bb0",
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setSwitchUnchecked();
							}
						});
			} else {
				showDialog(mActivity, "",
						getResources().getString(R.string.priod_too_long),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setSwitchUnchecked();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存当前天 经期范围到数据库
	 */
	private void savePeriodRange() {
		int duration = periodHelper.getPeriodLength();
		Calendar endCalendar = (Calendar) mCalendar.clone();
		endCalendar.add(Calendar.DAY_OF_YEAR, duration - 1);
		periodHelper.addRecord(mCalendar, endCalendar, true, true);
		// clearFixedFlag dereferences the record found on mCalendar without a null check, so this
		// step relies on addRecord having created a record that covers the day.
		clearFixedFlag();
	}

	/**
	 * 经期开始日提前或推迟时弹出提示
	 */
	private void showStartPopup() {
		MenstrualAnalysisManager manager = analysisController.getMenstrualAnalysisManager();
		MenstrualAnalysisModel model = manager.buildStartAnalysis();
		if (model.pStartStatus == 2 || model.pStartStatus == 3) {
			// 2延后 3提前

			showPopup(
					5,
					(model.pStartStatus == 2 ? mActivity
							.getString(R.string.p_begin_day_delay) : mActivity
							.getString(R.string.p_begin_day_ahead))
							+ model.day + "");
		} else if (0 == model.day && model.pStartStatus == 4) {// 特殊提前
			showPopup(5, mActivity.getString(R.string.p_begin_day_ahead)
					+ model.day + "");
		}
	}

	/**
	 * 统计经期分析中的异常项数量并弹出提示
	 */
	private void showExceptionPopup() {
		MenstrualAnalysisManager manager = analysisController.getMenstrualAnalysisManager();

		MenstrualAnalysisModel models = manager.buildStartAnalysis();
		MenstrualAnalysisModel model5 = manager.buildDurationAnalysis();
		MenstrualAnalysisModel model0 = manager.buildFlowAnalysis();
		MenstrualAnalysisModel model1 = manager.buildTongjingAnalysis();

		int count = 0;
		if (models.isExceptionForPStart()) {
			count = 1;
		}
		if (model5.isExceptionForFlow()) {
			count++;
		}
		if (model0.isExceptionForTongjing()) {
			count++;
		}
		if (model1.isExceptionForPDur()) {
			count++;
		}

		if (count != 0) {
			showPopup(5, "" + count + "");
		}
	}

	/**
	 * After a start date moves, the end of the record on the day is reset to periodLength days
	 * from the day, but only while today lies in startModel's range and the end is not yet fixed.
	 */
	private void saveNextPeriod(MenstrualModel startModel) {
		try {
			if (startModel == null) {
				return;
			}
			Calendar startCalendar = startModel.getStartCalendar();
			Calendar endCalendar = startModel.getEndCalendar();
			// 今天处于该经期内且结束日未锁定时，按经期长度重新设置结束日
			if (CalendarHelper.isDateInRange(startCalendar,
					endCalendar, Calendar.getInstance())) {
				if (!periodHelper.isEndSet()) {
					MenstrualModel currentModel = periodHelper.findModelOn(mCalendar);
					Calendar startNewCalendar = (Calendar) mCalendar.clone();
					startNewCalendar.add(
							Calendar.DATE,
							periodHelper
									.getPeriodLength() - 1);
					periodHelper.updateEndDateSync(startNewCalendar, currentModel, true);
					// The end stays unfixed while today is between the day and the new end; with
					// length 5 from the 10th, today on the 12th leaves it unfixed.
					boolean dayDifference = CalendarHelper
							.isDateInRange(mCalendar,
									startNewCalendar,
									Calendar.getInstance());
					if (dayDifference) {
						periodHelper.setEndSet(false);
					} else {
						periodHelper.setEndSet(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows explain code 2 for status -1 and code 3 for status 1, and only when the selected day
	 * is not today.
	 */
	public void showExplainIfNeeded() {
		if (mCalendarModel.status == 2
				&& isAfterLatestMenstrual == false) {

			int callBack = periodHelper.getCalendarStatus(mCalendarModel);
			if (mCalendarModel == null
					|| false == DateCompareUtil.isSameDay(Calendar.getInstance(),
							mCalendarModel.calendar)) {

				switch (callBack) {
				case -1:
					showExplain(2);
					break;
				case 1:
					showExplain(3);
					break;
				}
			}

		}
	}

	/**
	 * Removes the daily records in the covering period's range, then the period itself, then
	 * starts an asynchronous sync; it runs inside onExcute, off the finish callback.
	 */
	private void deleteRecord() {
		try {
			MenstrualModel endModel;
			endModel = periodHelper.findModelOn(mCalendar);
			if (endModel != null) {
				CalendarController.getInstance().getRecordManager()
						.removeRecordsBetween(
								endModel.getStartCalendar(),
								endModel.getEndCalendar());
				periodHelper.removeMenstrualOn(endModel.getStartCalendar());
				SynchroController.getInstance().syncAsync(false, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the period on the day through removeMenstrualOnDate with false, then syncs;
	 * showEndLimitDialog calls this before re-adding the rebuilt range.
	 */
	private void clearPeriodSetting() {
		try {
			MenstrualModel startModel;
			startModel = periodHelper.findModelOn(mCalendar);
			if (startModel != null) {
				periodHelper.removeMenstrualOnDate(startModel.getStartCalendar(),
						false);
				SynchroController.getInstance().syncAsync(false, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置结束日期设定数据为开启状态
	 *
	 */
	private boolean setFixedPeriod() {
		boolean flag = false;
		try {
			final MenstrualModel model = periodHelper.findModelOn(mCalendar);
			if (model != null) {
				Calendar startCalendar = model.getStartCalendar();
				Calendar endCalendar = model.getEndCalendar();
				boolean inRange = CalendarHelper.isDateInRange(
						startCalendar, endCalendar, Calendar.getInstance());
				if (inRange && !periodHelper.isEndSet()) {
					// 如果是月经内 并且没有锁上 则锁上
					periodHelper.setEndSet(true);
					Logger2.info("panelHelper", "\u8bbe\u7f6e\u4e3a\u8bbe\u5b9a \u4e3aTure\u4e86");
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Unlocks the end when today is inside the day's record and returns whether it did;
	 * savePeriodRange ignores the result.
	 */
	private boolean clearFixedFlag() {
		boolean flag = false;
		final MenstrualModel model = periodHelper.findModelOn(mCalendar);
		Calendar startCalendar = model.getStartCalendar();
		Calendar endCalendar = model.getEndCalendar();
		boolean inRange = CalendarHelper.isDateInRange(
				startCalendar, endCalendar, Calendar.getInstance());
		if (inRange) {
			// 如果是月经内 则解除锁定
			periodHelper.setEndSet(false);
			Logger2.info("panelHelper", "");
			flag = true;
		}
		return flag;

	}

	/**
	 * Starts the cycle manager's automatic end filling and calls notifyMenstrualUI when its
	 * callback finishes.
	 */
	public void setOnRefreshListener() {
		CalendarController.getInstance().getCycleManager().autoFillMenstrualEnd(
				context, new BaseHelper.UiCallback() {

					@Override
					public void onFinished() {
						notifyMenstrualUI();
					}

				});
	}

	/**
	 * greenrobot EventBus delivers posted events on the main thread to a registered subscriber's
	 * onEventMainThread; only code 1004 is handled here.
	 */
	public void onEventMainThread(ExtendedCodedMessage event) {
		// 根据code区分需要处理的事件
		switch (event.code) {
		case 1004:
			cycleLength = periodHelper.getCycleLength();
			// notifyMenstrualUI posts codes 1005 and 1003, never 1004, so handling this event does
			// not trigger itself again.
			notifyMenstrualUI();
			setOnRefreshListener();
			break;

		default:
			break;
		}
	}
}
