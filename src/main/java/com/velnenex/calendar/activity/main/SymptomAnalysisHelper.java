/*
 * Builds the symptom card of the analysis screen. It binds the card's views, counts recorded
 * symptoms over a date range chosen by the current mode, and then shows a score, a title and a
 * coloured progress ring based on that count. loadSymptoms reads the mode flags on the calling
 * thread and queries three symptom managers in an IO task. It stores the totals in symptomCount
 * and symptomTypeCount, which bindScoreText reads afterwards. initViews must run before loading,
 * because binding writes to the views it looks up, and two lazily filled Boolean fields keep the
 * range decisions for the helper's lifetime.
 */
package com.velnenex.calendar.activity.main;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.CircleProgressbar;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.SymptomsAnalysisOneActivity;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.mananger.analysis.DailySymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.CustomSymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.TongjingSymptomAnalysisManager;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.PeriodType;

/**
 * 症状helper
 */
public class SymptomAnalysisHelper extends AnalysisMainBaseHelper implements View.OnClickListener {

	/**
	 * Preference keys read through LegacySpStore; a missing entry comes back as -1, which the
	 * checks below treat as no recorded mode change.
	 */
	private static final String KEY_CHANGE_TO_MODE = "key_change_to_mode";
	private static final String KEY_CHANGE_MODE_TIME = "key_change_mode_time";
	private RelativeLayout container;
	private TextView titleText;
	private TextView scoreText;
	private TextView unitText;
	private CircleProgressbar progressBar;
	private TextView detailText;
	private ImageView arrowView;
	/**
	 * Taken once when the helper is built; the worker uses it to derive the pregnancy start from
	 * the due date.
	 */
	private PregnancyManager pregnancyManager = CalendarController.getInstance().getPregnancyManager();
	//所有症状记录的总次数
	public int symptomCount;
	//症状条目数
	private int symptomTypeCount;
    /**
     * Null means not yet computed. Once resolveCachedFlag sets it, later loads reuse it and this
     * class never clears it, so a long-lived helper keeps the answer it first got.
     */
    private Boolean cachedPregnancyFlag;
    /**
     * Same lazy pattern for whether a last period start exists; it is filled on the first call to
     * resolveEnabled and then kept.
     */
    private Boolean cachedEnabled;
	/**头部提示的文本view ******/
	public TextView hintText;

	public SymptomAnalysisHelper(AnalysisBaseActivity activity , int state) {
		super(activity , state);
	}

	/**
	 * Must be called before loadSymptoms because bindScoreText writes to these views. In state 0
	 * the whole card opens the detail screen; in state 1 the arrow is hidden and no click listener
	 * is set.
	 */
	public void initViews() {
		container = (RelativeLayout)findViewById(R.id.rl_symp_layout);
		titleText = (TextView)findViewById(R.id.rl_symp_head).findViewById(R.id.tv_habit_head_title);
		hintText = (TextView)findViewById(R.id.rl_symp_head).findViewById(R.id.tv_habit_head_hint);
		scoreText = (TextView)findViewById(R.id.tv_symp_score);
		unitText = (TextView) findViewById(R.id.tv_symp_unit);

		progressBar = (CircleProgressbar)findViewById(R.id.progress_symp);
		detailText = (TextView)findViewById(R.id.tv_symp_content);
		arrowView = (ImageView) findViewById(R.id.iv_symp_content_arrow);
		
		if (state == 0) {
			container.setOnClickListener(this);
		}else if(state == 1){
			arrowView.setVisibility(View.GONE);
		}
	}

	/**
	 * The first call asks the cycle manager whether a last period start is known and caches the
	 * answer; it is called both from the worker and from bindScoreText.
	 */
	private boolean resolveEnabled() {
		if (cachedEnabled == null) {
			cachedEnabled = CalendarController.getInstance().getCycleManager().hasLastPeriodStart();
		}
		return cachedEnabled;
	}

	/**
	 * pregnant and tracking are read here, before the task starts, so the worker and onFinish
	 * branch on the same mode; callback receives the map of three lists.
	 */
	public void loadSymptoms(final LoadCallback callback) {
		final boolean pregnant = CalendarController.getInstance().getModeManager().isPregnant();
		final boolean tracking = CalendarController.getInstance().getModeManager().isTracking();
		AsyncTaskManager.addCalendarIoTask(activity, true, "", new AsyncTaskManager.TaskCallback() {

			// True only when a change time is stored (non-negative) and that time plus 30 days
			// lies before midnight today; with the default -1 it is false.
			private boolean isModeChangeExpired() {
				long changeModeTime = LegacySpStore.getLong(KEY_CHANGE_MODE_TIME, -1L);
				boolean isOvertime = false;
				if (changeModeTime >= 0) {
					Calendar calendar = DateUtil.clearTime(Calendar.getInstance());
					Calendar modeChangeTimeCal = DateUtil.clearTime(Calendar.getInstance());
					modeChangeTimeCal.setTimeInMillis(changeModeTime);
					Calendar modeChangeTimeCalForOverTime = Calendar.getInstance();
					modeChangeTimeCal = DateUtil.clearTime(modeChangeTimeCalForOverTime);
					modeChangeTimeCalForOverTime.setTimeInMillis(changeModeTime);
					modeChangeTimeCalForOverTime.add(Calendar.DAY_OF_YEAR, 30);
					isOvertime = modeChangeTimeCalForOverTime.before(calendar);
				}
				return isOvertime;
			}

			// True when the stored target mode is 1 and isModeChangeExpired is false.
			private boolean isChangeToModeOne() {
				int changeToMode = LegacySpStore.getInt(KEY_CHANGE_TO_MODE, -1);
				return changeToMode == 1 && !isModeChangeExpired();
			}

			// Same check for target mode 3.
			private boolean isChangeToModeThree() {
				int changeToMode = LegacySpStore.getInt(KEY_CHANGE_TO_MODE, -1);
				return changeToMode == 3 && !isModeChangeExpired();
			}

			private Calendar getModeChangeTime() {
				long changeModeTime = LegacySpStore.getLong(KEY_CHANGE_MODE_TIME, -1L);
				Calendar modeChangeTimeCal = DateUtil.clearTime(Calendar.getInstance());
				modeChangeTimeCal.setTimeInMillis(changeModeTime);
				return modeChangeTimeCal;
			}

			// Derives the pregnancy start from the due date, moves it 30 days forward and checks
			// whether now is still earlier; a start ten days ago gives true, one forty days ago
			// gives false.
			private boolean isWithinThirtyDaysFromStart() {
				Calendar calendar = Calendar.getInstance();
				Calendar startCal = pregnancyManager.getStartByYuchan(pregnancyManager.getYuchanDate());
				startCal.add(Calendar.DAY_OF_YEAR, 30);
				return calendar.before(startCal);
			}

			// Computes isWithinThirtyDaysFromStart only once and keeps it in the outer field; the
			// first call may come from the worker or from onFinish.
			private boolean resolveCachedFlag() {
				if (cachedPregnancyFlag == null) {
					cachedPregnancyFlag = isWithinThirtyDaysFromStart();
				}
				return cachedPregnancyFlag;
			}

			// True while the configured menstruation end date plus 30 days is still after now.
			private boolean isEndingAfterThirtyDays() {
				Calendar calendar = Calendar.getInstance();
				Calendar dayCal = CalendarController.getInstance().getConfig().getMenstruationEndDate();
				dayCal.add(Calendar.DAY_OF_YEAR, 30);
				return dayCal.after(calendar);
			}

			// True only in tracking mode when the day count DateUtil.getPeriod gives from the
			// menstruation end to the cycle start is positive; with no cycle start it returns
			// false.
			private boolean shouldShowEndHint() {
				Calendar calMenstruationEnd = DateUtil.clearTime(CalendarController.getInstance().getConfig().getMenstruationEndDate());
				Calendar today = CalendarController.getInstance().getCycleManager().getCycleStartDate();
				if (today != null) {
					int diffDays = DateUtil.getPeriod(calMenstruationEnd, today, PeriodType.days()).getDays();
					return diffDays > 0 && CalendarController.getInstance().getModeManager().isTracking();
				} else {
					return false;
				}
			}

            @Override
            public Object onExcute() {
                // Runs on the IO worker and applies one date range to all three managers so the
                // lists cover the same period.
                DailySymptomAnalysisManager dsAnalysisManager = AnalysisController.getInstance().getDailySymptomAnalysisManager();
                TongjingSymptomAnalysisManager actHabitAnalysisManager = AnalysisController.getInstance().getTongjingSymptomAnalysisManager();
                CustomSymptomAnalysisManager sexualAnalysisManager = CustomSymptomAnalysisManager.getInstance();
                getModeChangeTime();
                List<SymptomAnalysisModel> symptom;
                List<SymptomAnalysisModel> act;
                List<SymptomAnalysisModel> sex;
                // Pregnant mode queries from the pregnancy start to now if it began under 30 days
                // ago, and the last 30 days otherwise. Tracking mode queries since the last period
                // when one is known, otherwise the last 30 days. Any other mode always queries
                // since the last period.
                if (pregnant) {
                    if(resolveCachedFlag())
                    {
                        Calendar isChangeToModeThreeStart = pregnancyManager.getStartByYuchan(pregnancyManager.getYuchanDate());
                        symptom = dsAnalysisManager.queryBetween(isChangeToModeThreeStart, Calendar.getInstance());
                        act = actHabitAnalysisManager.queryBetween(isChangeToModeThreeStart, Calendar.getInstance());
                        sex = sexualAnalysisManager.queryBetween(isChangeToModeThreeStart, Calendar.getInstance());
                    }else {
                        symptom =  dsAnalysisManager.queryLast30Days();
                        act = actHabitAnalysisManager.queryLast30Days();
                        sex = sexualAnalysisManager.queryLast30Days();
                    }
                } else if (tracking) {
                    if (resolveEnabled()) {
                        symptom = dsAnalysisManager.querySinceLastPeriod();
                        act = actHabitAnalysisManager.querySinceLastPeriod();
                        sex = sexualAnalysisManager.querySinceLastPeriod();

                    } else {
                        symptom = dsAnalysisManager.queryLast30Days();
                        act = actHabitAnalysisManager.queryLast30Days();
                        sex = sexualAnalysisManager.queryLast30Days();

                    }
                } else {
                    symptom = dsAnalysisManager.querySinceLastPeriod();
                    act = actHabitAnalysisManager.querySinceLastPeriod();
                    sex = sexualAnalysisManager.querySinceLastPeriod();

                }
                //统计所有分类 总个数
                symptomCount = 0;
                for (SymptomAnalysisModel s : symptom) {
                    symptomCount += s.mCount;
                }
                for (SymptomAnalysisModel s : sex) {
                    symptomCount += s.mCount;
                }
                for (SymptomAnalysisModel s : act) {
                    symptomCount += s.mCount;
                }
                //统计三分类症状 总共有几大类
                symptomTypeCount = symptom.size() + act.size() + sex.size();
                //装载所有症状列表    三大类
                Map<Integer, List<SymptomAnalysisModel>> map = new HashMap<>();
                map.put(0, symptom);
                map.put(1, act);
                map.put(2, sex);
				return map;
            }

            @Override
            public void onFinish(final Object result) {
                // The pregnant path binds directly: resolveCachedFlag already ran in onExcute, so
                // here it only returns the cached value.
                if (pregnant)
                {
                    cachedPregnancyFlag = resolveCachedFlag();
                    bindScoreText(cachedPregnancyFlag, pregnant);
                    callback.onLoaded(result);
                } else {
                    // Other modes resolve the flag through DisposableManager.subscribeWithCache.
                    // The flag does not change the text in these modes, but binding and the
                    // callback still wait for it.
                    DisposableManager.subscribeWithCache(new SingleValueSource() {
                        @Override
                        protected Object startOnNext() {
                            return resolveFlag();
                        }

                        protected Boolean resolveFlag() {
                            return resolveCachedFlag();
                        }
                    }, new LoggingObserver(getRxJavaKey(), "onFinish") {
                        @Override
                        public void onNext(Object o) {
                            handleResult((Boolean) o);
                        }

                        // The bind and the callback happen only for a non-null flag.
                        public void handleResult(Boolean flag) {
                            if (flag != null) {
                                cachedPregnancyFlag = flag;
                                bindScoreText(cachedPregnancyFlag, pregnant);
                                callback.onLoaded(result);
                            }
                        }
                    });
                }




            }
        });
	}
	/**
	 * Wraps the whole text in one foreground colour span built from a colour resource id.
	 */
	private SpannableString setColor(String text, int color) {
		SpannableString spanString = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(color));
		spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Picks the lead text by mode: when pregnant, flag chooses "since pregnancy start" or "last 30
	 * days"; otherwise resolveEnabled chooses "since last period start" or "last 30 days". The
	 * type count follows in black_b with the 处 suffix.
	 */
	private void bindScoreText(boolean flag, boolean pregnant) {
		/***头部分数详情说明***/
		String dataStart = flag ?  "孕期开始日至今记录 " : "近30天记录 ";
		String dataEndl = resolveEnabled() ?  "最近一次月经开始日至今记录 " : "近30天记录 ";
		SpannableStringBuilder span = new SpannableStringBuilder();
		if(pregnant)
			span.append(dataStart);
		else
			span.append(dataEndl);
		span.append(setColor(ThreadLocalStringBuilder.getInstance().concat(String.valueOf(symptomTypeCount), "处"), R.color.black_b));
		detailText.setText(span);
		//分数颜色相关
		scoreText.setText(String.valueOf(symptomCount));
		if (symptomCount > 0) {
			unitText.setVisibility(View.VISIBLE);
			if (symptomCount <= 3) {
				titleText.setText(ThreadLocalStringBuilder.getInstance().concat(getResources().getString(R.string.symptom) , "：" , getResources().getString(R.string.sym_lq_three)));
				setProgress(100, 2);
			} else if (symptomCount > 3 && symptomCount <= 10) {
				titleText.setText(ThreadLocalStringBuilder.getInstance().concat(getResources().getString(R.string.symptom) , "：" , getResources().getString(R.string.sym_gq_four_ten)));
				setProgress(100, 1);
			} else {
				titleText.setText(ThreadLocalStringBuilder.getInstance().concat(getResources().getString(R.string.symptom) , "：" , getResources().getString(R.string.sym_g_ten)));
				setProgress(100, 0);
			}
		} else {
			titleText.setText(ThreadLocalStringBuilder.getInstance().concat(getResources().getString(R.string.symptom) , "：" , getResources().getString(R.string.sym_none)));
			// This branch hides unitText; the branch above shows it again.
			unitText.setVisibility(View.GONE);
			// A count of zero or less shows 无. setProgress runs before the green colour is set, so
			// the green replaces the colour setProgress gave scoreText.
			setProgress(100, 2);
			scoreText.setText("无");
			SkinManager.getInstance().setTextColor(scoreText, R.color.green_bar_color);
		}
	}
	
	/**************
	 * 根据百分比更改进度条的颜色
	 */
	public void setProgress(int i, int state) {
		// Passes i unchanged to fillCircleProgress (every caller in this class passes 100) and
		// gives score and unit the same colour from getTextColor.
		fillCircleProgress(progressBar, i, state);
		
		int color = getTextColor(state);
		SkinManager.getInstance().setTextColor(scoreText, color);
		SkinManager.getInstance().setTextColor(unitText, color);
	}

	/**
	 * Reached only in state 0, the only state where initViews sets this listener.
	 */
	@Override
	public void onClick(View v) {
		  SymptomsAnalysisOneActivity.enter(application , new AnalysisEntryParams());
	}
}
