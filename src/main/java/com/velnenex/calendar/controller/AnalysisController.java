/*
 * Acts as the shared hub for the period analysis screens. A single instance builds the analysis
 * managers and a preferences store from the application context, then hands them out through
 * getters. getCurrentStatusText names the phase today falls in by querying CalendarController for
 * mode, pregnancy, baby and cycle data, and hands dates after a period's end to
 * getCycleStatusText. The load methods compute models through the menstrual manager inside
 * submitted tasks and deliver them by EventBus or listener. bindColumnarChart turns those models
 * into chart bars and an average cycle length label. Per-user flags sit in preferences under keys
 * suffixed with the user id.
 */
package com.velnenex.calendar.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.listener.ObjectListener;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.mananger.PrepareTimeHelper;
import com.velnenex.calendar.mananger.analysis.AnalysisHttpManager;
import com.velnenex.calendar.mananger.analysis.DailySymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.HabitAnalysisManager;
import com.velnenex.calendar.mananger.analysis.LoveAnalysisManager;
import com.velnenex.calendar.mananger.analysis.MenstrualAnalysisManager;
import com.velnenex.calendar.mananger.analysis.CustomSymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.TongjingSymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.TemperatureManager;
import com.velnenex.calendar.mananger.analysis.WeightAnalysisManager;
import com.velnenex.calendar.message.AnalysisListHolder;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;
import com.velnenex.calendar.view.charview.ColumnarTableView;
import com.velnenex.calendar.view.charview.PeriodAnalysisColumnarModel;
import com.velnenex.period.base.LgController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 经期分析model模块控制器
 */
public class AnalysisController extends LgController {

	/**
	 * Name of the preferences file opened in the constructor; both per-user flags below are read
	 * from and written to it.
	 */
	public static final String PREFS_NAME = "data_saver";
	private static final String TAG = "AnalysisController";
	private MenstrualAnalysisManager menstrualAnalysisManager;
	private WeightAnalysisManager weightAnalysisManager;
	private HabitAnalysisManager habitAnalysisManager;
	private LoveAnalysisManager loveAnalysisManager;
	private TemperatureManager temperatureAnalysisManager;
	private AnalysisHttpManager analysisHttpManager;
    private DailySymptomAnalysisManager dailySymptomAnalysisManager;
	private TongjingSymptomAnalysisManager tongjingSymptomAnalysisManager;
    private CustomSymptomAnalysisManager customSymptomAnalysisManager;
	private LifeWayAnalysisController cycleStateController;
	private SharedPreferences preferences;
	private Context context;

	/**
	 * 静态内部类的单例化
	 */
	static class InstanceHolder {
		/**
		 * Built when InstanceHolder is first initialized, which the JVM does on the first
		 * getInstance call, so the managers are created lazily and only once.
		 */
		static AnalysisController instance = new AnalysisController();
	}

	/**
	 * 懒加载，获取实例
	 *
	 * @return
	 */
	public static AnalysisController getInstance() {
		return InstanceHolder.instance;
	}

    /**
     * 初始化操作
     */
    private AnalysisController() {
        // Every manager is built from the application context. If any step throws, the exception
        // is only printed, and that field and every field assigned after it stay null, so the
        // matching getters then return null.
        try {
            context = AppContext.getContext();
            menstrualAnalysisManager = new MenstrualAnalysisManager(context);
            weightAnalysisManager = new WeightAnalysisManager(context);
            habitAnalysisManager = new HabitAnalysisManager(context);
            loveAnalysisManager = new LoveAnalysisManager(context);
            temperatureAnalysisManager = new TemperatureManager(context);
            analysisHttpManager = new AnalysisHttpManager(context);
            dailySymptomAnalysisManager = new DailySymptomAnalysisManager(context);
            tongjingSymptomAnalysisManager = new TongjingSymptomAnalysisManager(context);
            customSymptomAnalysisManager = new CustomSymptomAnalysisManager(context);
            cycleStateController = LifeWayAnalysisController.getInstance();
            preferences = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public LifeWayAnalysisController getCycleStateController() {
		return cycleStateController;
	}

	public AnalysisHttpManager getAnalysisHttpManager() {
		return analysisHttpManager;
	}

	public HabitAnalysisManager getHabitAnalysisManager() {
		return habitAnalysisManager;
	}

	public LoveAnalysisManager getLoveAnalysisManager() {
		return loveAnalysisManager;
	}

	public MenstrualAnalysisManager getMenstrualAnalysisManager() {
		return menstrualAnalysisManager;
	}

	public TemperatureManager getTemperatureAnalysisManager() {
		return temperatureAnalysisManager;
	}

	public WeightAnalysisManager getWeightAnalysisManager() {
		return weightAnalysisManager;
	}

    public DailySymptomAnalysisManager getDailySymptomAnalysisManager() {
        return dailySymptomAnalysisManager;
    }

    public CustomSymptomAnalysisManager getCustomSymptomAnalysisManager() {
        return customSymptomAnalysisManager;
    }

    public TongjingSymptomAnalysisManager getTongjingSymptomAnalysisManager() {
        return tongjingSymptomAnalysisManager;
    }

    private boolean isLateStage(int lifeWayStage) {
        return 3 == lifeWayStage;
    }

    private boolean canShowAnalysis() {
        return true;
    }

    private boolean isMidStage(int lifeWayStage) {
        return 2 == lifeWayStage;
    }

    private String getPregnancyStageName() {
        int pregnancyStage = CalendarController.getInstance()
                .getPregnancyManager().getPregnancyStage();
        String pregnancyStageName = "";
        // Maps the pregnancy manager's stage code to a label: 101, 102 and 103 give the early,
        // middle and late pregnancy labels, and any other value falls to the general "妊娠期" label.
        switch (pregnancyStage) {
            case 101:
                pregnancyStageName = "孕早期";
                break;
            case 102:
                pregnancyStageName = "孕中期";
                break;
            case 103:
                pregnancyStageName = "孕晚期";
                break;
            default:
                pregnancyStageName = "妊娠期";
                break;
        }
        return pregnancyStageName;
    }

    public String getCurrentStatusText() {
        String ret;
        // Checks run in a fixed order and the first match returns. The order is pregnancy, then no
        // records at all, then a born baby with no period since the birth. Next come the
        // pregnancy's end day and no period since that end, and only then today's place in the
        // latest recorded cycle.
        if (CalendarController.getInstance().getModeManager().isPregnant()) {// 如果是怀孕
            ret = getPregnancyStageName();
        } else {
            // 经期-今天，判断逻辑
            if (!CalendarController
                    .getInstance().getCycleManager().hasMenstrualRecords()) {// 没有经期记录
                ret = "未知期";
            } else {
                if (CalendarController.getInstance().getModeManager()
                        .isBabyBorn()) {// 如果是宝宝出生
                    Calendar birthCalenar = CalendarController.getInstance()
                            .getBabyAgeHelper().getBabyBirthCalendar();
                    Logger2.e("JaneDoe", "=== 宝宝出生时间 === " + DateFormatter.getInstance().formatDate("yyyy-MM-dd",
                            birthCalenar.getTime()));
                    List<MenstrualModel> babyMenstruals = CalendarController
                            .getInstance().getCycleManager().getMenstrualsAfter(birthCalenar);
                    Logger2.e("JaneDoe", "=== 辣妈时候babyMenstruals.Size === " + babyMenstruals.size());
                    // After a birth, only periods recorded after the birth date count, so if there
                    // are none the phase is "未知期".
                    if (babyMenstruals == null || babyMenstruals.isEmpty()) {
                        return "未知期";
                    }
                }

                if (!CalendarController
                        .getInstance().getModeManager().isPregnant()) {
                    Calendar mLastCalendar = CalendarController
                            .getInstance().getPregnancyManager().getPregnancyEndCalendar();// 终止日
                    Logger2.e("JaneDoe", "===  mLastCalendar == " + (mLastCalendar != null ? mLastCalendar.toString() : "为空"));
                    if (mLastCalendar != null) {
                        // On the day the pregnancy manager reports as the end date, the pregnancy
                        // stage label is still returned.
                        if (CalendarHelper.dayDifference(mLastCalendar, Calendar.getInstance()) == 0) {
                            Logger2.e("JaneDoe", "==== 跟今天的时间一样 所以是终止日 ====");
                            return getPregnancyStageName();
                        }
                    }
                    List<MenstrualModel> menstruals = CalendarController
                            .getInstance().getCycleManager().getMenstrualsAfter(mLastCalendar);
                    // With no period since the pregnancy ended, a five-day period ending on the
                    // end date is assumed, with start at end minus 4, so an end on the 10th gives
                    // the 6th to the 10th. Today is then classified against that assumed period.
                    if (menstruals == null || menstruals.isEmpty()) {
                        /***孕期结束日至今无经期数据***/
                        Calendar start = (Calendar) mLastCalendar.clone();
                        start.add(Calendar.DAY_OF_YEAR, -4);// 最近一次经期开始日
                        MenstrualModel model = new MenstrualModel(start, mLastCalendar);

                        Logger2.e("JaneDoe", "=== 孕期结束日至今无经期数据 ===");
                        Logger2.e("JaneDoe", "=== start === " + start.toString());
                        Logger2.e("JaneDoe", "=== mLastCalendar === " + mLastCalendar.toString());

                        return getCycleStatusText(model);
                    }
                }

                // Index 0 is read as the latest period. Example with an average cycle of 28: a
                // start 30 days ago gives 30 >= 28 and "黄体期". A start 3 days ago with the end
                // today gives 3 < 28 and an end-to-today count of 0, so "月经期".
                MenstrualModel latestCycle = CalendarController.getInstance()
                        .getCycleManager().getMenstrualList().get(0);// 最近一次经期
                if (CalendarHelper.daysBetween(latestCycle.getStartCalendar(),
                        Calendar.getInstance()) >= CalendarController.getInstance()
                        .getCycleManager().getAverageCycleLength()) {// 最近一次经期
                    // start日距今的天数大于等于平均周期长度
                    ret = "黄体期";
                } else if (CalendarHelper.daysBetween(
                        latestCycle.getEndCalendar(), Calendar.getInstance()) <= 0) {// 最近一次经期end日距今的天数小于等于
                    // 0
                    ret = "月经期";
                } else {
                    ret = getCycleStatusText(latestCycle);
                }
            }
        }
        return ret;
    }

    private String getCycleStatusText(MenstrualModel latestCycle) {
        String ret;
        // This date is used as the ovulation day, as its inline comment says; every window below
        // is measured from it and from the given cycle's end.
        Calendar ovulateDay = PrepareTimeHelper.getLastPeriodDate();// 排卵日
        Logger2.e("JaneDoe", "=== ovulateDay == " + ovulateDay.toString());
        // Tests run in order: the ovulation day itself, then the follicular window, then the
        // luteal window. A day outside all three gets "未知期".
        if (CalendarHelper.dayDifference(ovulateDay, Calendar.getInstance()) == 0) {// 排卵日为今天
            ret = "排卵日";
        } else {
            // 经期结束日的后一天与排卵日的前一天之间
            Calendar dayAfterEnd = (Calendar) latestCycle.getEndCalendar().clone();
            dayAfterEnd.add(Calendar.DAY_OF_YEAR, 1);
            Calendar dayBeforeOvulate = (Calendar) ovulateDay.clone();
            dayBeforeOvulate.add(Calendar.DAY_OF_YEAR, -1);
            if (CalendarHelper.dayDifference(dayAfterEnd, Calendar.getInstance()) >= 0
                    && CalendarHelper.dayDifference(dayBeforeOvulate, Calendar.getInstance()) <= 0) {
                ret = "卵泡期";
            } else {
                // Last day of the luteal window is start plus average length minus one, the day
                // before the next expected start; a start on the 1st with an average of 28 gives
                // the 28th.
                Calendar calendarStartBeforeDay = CalendarHelper.addDays(latestCycle.getStartCalendar(),
                        CalendarController.getInstance().getCycleManager().getAverageCycleLength() - 1);
                Calendar ovulateBeforeDay = (Calendar) ovulateDay.clone();
                ovulateBeforeDay.add(Calendar.DAY_OF_YEAR, -1);
                Logger2.e("JaneDoe", "=== calendarStartBeforeDay === " + calendarStartBeforeDay.toString());
                // The luteal window begins at the day before ovulation, the same day that closes
                // the follicular window, so a day inside both has already been returned as
                // follicular by the earlier test.
                if (CalendarHelper.dayDifference(ovulateBeforeDay, Calendar.getInstance()) >= 0
                        && CalendarHelper.dayDifference(calendarStartBeforeDay, Calendar.getInstance()) <= 0) {
                    ret = "黄体期";
                } else {
                    ret = "未知期";
                }
            }
        }
        return ret;
    }

	public void loadAnalysisDatas(final int type) {
		// The work goes through submitLocalTask under the given name. The task reverses the
		// manager's list in place and posts it with the caller's type on the default EventBus, so
		// results reach AnalysisListHolder subscribers rather than coming back as a return value.
		this.submitLocalTask("loadMenstrualAnalysisDatas", new Runnable() {

			@Override
			public void run() {
				List<MenstrualAnalysisCalculateModel> calculateModels = menstrualAnalysisManager
						.getCalculateModels();
				Collections.reverse(calculateModels);
				EventBus.getDefault().post(
						new AnalysisListHolder(calculateModels, type));
			}
		});
	}

	/**
	 * 只 加载最新的一次分析记录
	 *
	 * @param listener
	 */
	public void loadLastAnalysisData(final ObjectListener listener) {
		this.submitLocalTask("loadLastMenstrualAnalysisData", new Runnable() {

					@Override
					public void run() {
						MenstrualAnalysisCalculateModel menstrualAnalysisCalculateModel = menstrualAnalysisManager
								.getCalculateModel();
						// With a null listener the model is still computed but not delivered.
						if (listener != null) {
							listener.onObject(menstrualAnalysisCalculateModel);
						}
					}
				});
	}

	public void release() {
	}

	public boolean isMengbanEnabled() {
		// Key is the prefix plus the current account's user id, so each user keeps a separate
		// flag; it reads false when never set.
		return preferences.getBoolean("analysismengban"
				+ AccountManager.getInstance().getUserId(context), false);
	}

	public void setMengbanEnabled(boolean isEnabled) {
		// commit writes synchronously on the calling thread before returning.
		preferences.edit().putBoolean(
				"analysismengban" + AccountManager.getInstance().getUserId(context),
				isEnabled).commit();
	}

	/**
	 * 在日历中显示 分析、记录图标
	 *
	 * @return
	 */
	public boolean isShowToCalendar() {
		// Same per-user key scheme as the mengban flag, but the default is true, so the icons show
		// until this user turns them off.
		return preferences.getBoolean("is_show_to_calendar"
				+ AccountManager.getInstance().getUserId(context), true);
	}

	public void setShowToCalendar(boolean isEnabled) {
		getEditor().putBoolean(
				"is_show_to_calendar" + AccountManager.getInstance().getUserId(context),
				isEnabled).commit();
	}

	private SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}

	public void resetCompoundDrawables(TextView tv) {
		if (tv != null) {
			// Zero resource ids clear all four compound drawables, and the padding goes back to 0
			// so no gap remains beside the text.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tv.setCompoundDrawablePadding(0);
		}
	}

	public void setTransparentDrawable(TextView tv) {
		if (tv != null) {
			// Puts R.drawable.trans in the right-hand slot, with 10 dp converted to pixels for
			// this view's context as the gap.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.trans, 0);
			tv.setCompoundDrawablePadding(DeviceUtils.dpToPx(
					tv.getContext(), 10.0F));
		}
	}

	/**
	 * 绑定柱状图
	 *
	 * @param mengBanList
	 * @param columnarChart
	 * @param tv_mengban_period_count
	 */
	public void bindColumnarChart(
			List<MenstrualAnalysisCalculateModel> mengBanList,
			ColumnarTableView columnarChart, TextView tv_mengban_period_count) {
		// A missing list, chart or label makes the method return without binding anything.
		if (mengBanList == null || columnarChart == null
				|| tv_mengban_period_count == null)
			return;
		List<PeriodAnalysisColumnarModel> list = new ArrayList<PeriodAnalysisColumnarModel>();
		int avePeriod = 0;
		int periodCount = 0;
		// Walks the list from its last element to its first, so bars come out in reverse of the
		// list's order and index 0 becomes the final bar.
		for (int i = mengBanList.size() - 1; i >= 0; i--) {
			PeriodAnalysisColumnarModel model = new PeriodAnalysisColumnarModel();
			MenstrualAnalysisCalculateModel modelCalculate = mengBanList
					.get(i);
			model.setTime(DateFormatter.getInstance().formatCalendar("M.d",
					modelCalculate.periodStartCalendar));
			model.setCycleDay(modelCalculate.getNowCycleDay());
			// A period day that can't be turned into an Integer is printed and charted as 0, so
			// one bad entry doesn't stop the whole chart.
			try {
				model.setPeriodDay(Integer.valueOf(modelCalculate.getNowMenstrualDay()));
			} catch (Exception e) {
				e.printStackTrace();
				model.setPeriodDay(0);
			}
			// Index 0 is flagged as starting when shouldMarkStarting holds, and it is left out of
			// the average; every other entry adds its cycle day. Example: cycle days 28 and 30 at
			// indexes 2 and 1, with index 0 marked, give 58 over 2, shown as 29.
			if (i == 0 && shouldMarkStarting()) {
				model.setStarting(true);
			} else {
				avePeriod += model.getCycleDay();
				periodCount++;
			}
			list.add(model);
		}
		int average = CalendarController.getInstance().getCycleManager().getAverageCycleLength();
		// A zero total covers an empty list or a list holding only the marked entry; the cycle
		// manager's average is shown instead. In the other branch periodCount is at least 1, since
		// it rises with every addition to the total.
		if (avePeriod == 0) {
			tv_mengban_period_count.setText(average + "");
		} else {
			// Integer division rounded up, over the number of entries counted in the total. For example, a
			// total of 28 + 29 = 57 over 2 gives 28 remainder 1, which is shown as 29.
			average = avePeriod / periodCount;
			if (avePeriod % periodCount > 0) {
				average += 1;
			}
			tv_mengban_period_count.setText(average + "");
		}
		columnarChart.setData(list);
	}

	private boolean shouldMarkStarting() {
		// With the starting check enabled, marking follows whether a period is ongoing; with it
		// disabled, index 0 is always marked.
		return CalendarController.getInstance().getPregnancyManager().isStartingCheckEnabled() ? CalendarController
				.getInstance().getCycleManager().isPeriodOngoing()
				: true;
	}

	/**
	 * Lets Html.fromHtml resolve image tags whose src is a drawable resource id written in
	 * decimal. A non-numeric src throws NumberFormatException. Bounds are set to the intrinsic
	 * size so the image draws at its natural dimensions.
	 */
	public Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable drawable = context.getResources()
					.getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};


    // The name another caller uses for getCurrentStatusText().

    public String getCurrentPhase() {
        return getCurrentStatusText();
    }
}
