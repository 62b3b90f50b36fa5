/*
 * Builds a menstrual health summary from the calendar controller's data. Four analyses (start
 * timing, duration, flow and pain) each write their status into one shared MenstrualAnalysisModel.
 * getAdviceInfo turns the latest stats and period records into a title, message, image and list of
 * abnormal codes, and computeScore and calculateScore turn these results into scores of at most
 * 100. Period data comes from the MenstrualManager and record manager that CalendarController
 * supplies at construction. loadSummary runs the analyses and the advice in a calendar IO task and
 * hands a text result to the stored callback.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.api.CalendarApi;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.model.MenstrualAnalysisModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.MenstrualStatModel;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class MenstrualAnalysisManager extends CalendarBaseManager {

	/**
	 * The single model that every build method fills and returns, so results taken from different
	 * build calls are the same object, each holding only its own P-data fields.
	 */
	private MenstrualAnalysisModel analysisModel = new MenstrualAnalysisModel();
	private CalendarController calendarController;
	/**
	 * Set only when CalendarController.getInstance() is non-null at construction; nearly every
	 * method here dereferences it, so the controller must exist before this manager is built.
	 */
	private MenstrualManager calendarDataManager;
	/**
	 * Overwritten with a fresh result from the manager on every getStatsList call.
	 */
	public List<MenstrualStatModel> statsList;
	public List<MenstrualStatModel> latestResult;
	/**
	 * Filled once by getTwoYearStats and then reused.
	 */
	public List<MenstrualStatModel> cachedRecords;
	private Context context5;
	public AnalysisMainBaseHelper.LoadCallback callback;
	/** Cleared by the temperature screen when it closes; nothing in this manager calls it. */
	public AnalysisMainBaseHelper.LoadCallback listener;
	/**
	 * One list reused by getCurrentRecords, which clears and refills it on every call.
	 */
	private List<CalendarRecordModel> periodRecords;

	@Inject
	public MenstrualAnalysisManager(Context context) {
		super(context);
		this.context5 = context;
		this.calendarController = CalendarController.getInstance();
		if (this.calendarController != null) {
			this.calendarDataManager = calendarController.getMenstrualManager();
		}
	}

	/**
	 * True when the manager's recent stat list is non-empty; getAdviceInfo and calculateScore gate
	 * on this.
	 */
	public boolean hasRecords() {
		boolean hasData = true;
		List<MenstrualStatModel> modals = getRecentStats();
		if (modals.size() > 0) {
			hasData = true;
		} else {
			hasData = false;
		}
		return hasData;
	}
	/**
	 * 获取列表计算数据
	 */
	public List<MenstrualStatModel> getStatsList() {
		// Uses getStatModels, while hasRecords checks getRecentStatModels; getAdviceInfo relies on
		// the first list being non-empty whenever the second is.
		statsList = calendarDataManager.getStatModels();
		return statsList;
	}
	/**
	 * 获取列表计算数据
	 */
	public List<MenstrualStatModel> getRecentStats() {
		return calendarDataManager.getRecentStatModels();
	}

	/**
	 * Computed only on the first call; later calls return the same list even if new periods have
	 * been recorded since.
	 */
	public List<MenstrualStatModel> getTwoYearStats() {
		if (this.cachedRecords == null) {
			this.cachedRecords = new ArrayList();
			Calendar calendar = Calendar.getInstance();
			// Field 6 is Calendar.DAY_OF_YEAR, so this moves the cutoff 730 days back from now.
			calendar.add(6, -730);
			List<MenstrualModel> modols = this.calendarDataManager.getMenstrualsSince(calendar);
			List<MenstrualStatModel> middle = this.calendarDataManager.toStatModels(modols);
			// Walks toStatModels' result from its last element to its first, so the cache holds
			// the stats in the reverse of the order the manager returned.
			for (int i = middle.size() - 1; i >= 0; i--) {
				MenstrualStatModel stat = middle.get(i);
				this.cachedRecords.add(stat);
			}
		}
		return this.cachedRecords;
	}

	public MenstrualAnalysisModel getAnalysisModel() {
		if (this.analysisModel == null) {
			this.analysisModel = new MenstrualAnalysisModel();
		}
		return this.analysisModel;
	}

    /**
     * A new calculator is made per call, and the pregnancies are passed in together with the
     * period manager.
     */
    public List<MenstrualAnalysisCalculateModel> getCalculateModels()
    {
        MenstrualAnalysisCalculator calculator = new MenstrualAnalysisCalculator();
        List<MenstrualAnalysisCalculateModel> result = calculator.buildAnalysisList(this.calendarDataManager, this.calendarController.getPregnancyManager().getPregnancies());
        return result;
    }

    /**
     * Same inputs as getCalculateModels, but asks the calculator for only the latest entry.
     */
    public MenstrualAnalysisCalculateModel getCalculateModel()
    {
        MenstrualAnalysisCalculator calculator = new MenstrualAnalysisCalculator();
        MenstrualAnalysisCalculateModel result = calculator.buildLatestAnalysis(this.calendarDataManager, this.calendarController.getPregnancyManager().getPregnancies());
        return result;
    }

	/**
	 * Status codes set here: -1 when there is no current start; 0 when a pregnancy end exists and
	 * compareDate(current, last) is at least 0; 2, 3 or 4 from the gap to the previous start; and
	 * 1 otherwise.
	 */
	public MenstrualAnalysisModel buildStartAnalysis() {
		if (this.analysisModel == null) {
			this.analysisModel = new MenstrualAnalysisModel();
		}
		Calendar current = this.calendarDataManager.getCurrentStartCalendar();
		// Status codes: -1 when no current start exists, 0 when the current start is on or before
		// the latest pregnancy end, and 1 when a pregnancy ended before it or there is no previous start.
		if (current == null) {// 无法计算
			this.analysisModel.setPStartData(-1, 0);
			return this.analysisModel;
		}

		Calendar last = this.calendarController.getPregnancyManager().getLatestEndDate();
		if (last != null) {
			if (CalendarHelper.compareDate(current, last) >= 0) {
				// This shifted copy is not passed to the model, so the status 0 result does not
				// depend on it.
				Calendar other = (Calendar) last.clone();
				other.add(6, -this.calendarDataManager.getDefaultDuration() + 1);
				this.analysisModel.setPStartData(0, 0);
				return this.analysisModel;
			}
		}
		if (last == null) {// 不存在上次经期,则判断次记录和本次的间距
			last = this.calendarDataManager.getPreviousStartCalendar();
			if (last == null) {
				this.analysisModel.setPStartData(1, 0);
				return this.analysisModel;
			} else {
				// Example: 32 days from the previous start to the current one with an average
				// circle of 28 gives gap 4, so status 2 with 4; 25 days gives gap -3, so status 3
				// with 3.
				int gap = CalendarHelper.daysBetween(last, current)
						- this.calendarDataManager.getAverageCircle();
				if (gap == 0) {
					this.analysisModel.setPStartData(4, 0);
					return this.analysisModel;
				} else {
					this.analysisModel.setPStartData(gap < 0 ? 3 : 2,
							Math.abs(gap));
					return this.analysisModel;
				}

			}
		}

		// Reached only when a pregnancy end exists and compareDate(current, last) is negative.
		this.analysisModel.setPStartData(1, 0);

		return this.analysisModel;
	}

	/**
	 * Status 0 with the default duration when no finished current period exists; otherwise
	 * compares the current period's length with the last one's, or with the default duration when
	 * there is no last period.
	 */
	public MenstrualAnalysisModel buildDurationAnalysis() {
		if (this.analysisModel == null) {
			this.analysisModel = new MenstrualAnalysisModel();
		}
		// 当前月经
		int days = this.calendarDataManager.getDefaultDuration();
		MenstrualModel model = this.calendarDataManager.getCurrentMenstrual();
		if (model == null || model.getEndCalendar() == null) {
			this.analysisModel.setPDurData(0, 0, days);
			return this.analysisModel;
		}
		// 正在进行
		if (this.calendarDataManager.getMenstrualAt(Calendar.getInstance()) != null
				&& !this.calendarDataManager.isEndConfirmed()) {
			this.analysisModel.setPDurData(0, 0, days);
			return this.analysisModel;
		}

		int myDays = model.getMenstrualDuration();
		MenstrualModel lastModel = this.calendarDataManager.getLastMenstrual();
		int targetLength = lastModel == null ? days
				: lastModel.getMenstrualDuration();
		// Example: a current period of 7 days against a last period of 5 gives gap 2, so status 3
		// with 2 and 7; a current period of 4 days gives status 2 with 1 and 4.
		int gap = myDays - targetLength;
		//通过经期天数相减检测
		if (gap == 0) {
			this.analysisModel.setPDurData(1, gap, myDays);
			return this.analysisModel;
		}
		this.analysisModel.setPDurData(gap > 0 ? 3 : 2, Math.abs(gap), myDays);
		return this.analysisModel;
	}

	/**
	 * Sets a flow status (0 unknown, 1 normal, 2 possibly abnormal, 3 abnormal) and a level from
	 * the current period's records. Each recorded flow value is shifted up by one, and -1 marks a
	 * day with no flow entry.
	 */
	public MenstrualAnalysisModel buildFlowAnalysis() {
		if (!this.calendarDataManager.hasMenstrual()) {// 无经期
			getAnalysisModel().setPFlowData(0, -1);
			return getAnalysisModel();
		}

		List<CalendarRecordModel> list = getPeriodRecords();
		if ((list == null) || (list.size() == 0)) {
			getAnalysisModel().setPFlowData(0, -1);
			return getAnalysisModel();
		}
		int has = 0;// 记录经期中，记录了流量的总数
		int big = 0;// 记录经期中，流量大于三级的总数
		// 计算状态时流量值全部加1
		int max = -1;// 记录经期中流量最大的一级
		Calendar lastDate = null;
		List<Integer> values = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			CalendarRecordModel item = (CalendarRecordModel) list.get(i);
			int value = item.getmMenstrual();
			if (value != -1) {
				has++;
				values.add(Integer.valueOf(value + 1));
				if (max < value + 1) {
					max = value + 1;
				}
				// A shifted value of 4 or more means a raw flow of 3 or more; lastDate keeps the
				// date of the last such record in list order.
				if (value + 1 >= 4) {
					big++;
					lastDate = (Calendar) item.getmCalendar().clone();
				}
			}
		}

		if (has == 0) {
			getAnalysisModel().setPFlowData(0, -1);
			return getAnalysisModel();
		}

		// With a single recorded day, its shifted value alone decides the status: 2 or less gives
		// 1, exactly 3 gives 2, above 3 gives 3.
		if (has == 1) {
			int v = ((Integer) values.get(0)).intValue();
			if (v > 3) { // 经期流量为一天时，大于三级判断为异常
				getAnalysisModel().setPFlowData(3, max);
			} else if (v == 3) {// 经期流量为一天时，等于三级判断为可能异常
				getAnalysisModel().setPFlowData(2, max);
			} else if (v <= 2) {// 经期流量为一天时，小于等于2级
				getAnalysisModel().setPFlowData(1, max);
			} else {
				getAnalysisModel().setPFlowData(0, max);
			}
			return getAnalysisModel();
		}

		if (has >= 2) {
			if (big >= 2) {//大于等于2天大于三级的逻辑，判定为流量异常
				getAnalysisModel().setPFlowData(3, max);
				return getAnalysisModel();
			}
			// Only exactly one heavy day reaches this branch, because two or more have already
			// returned.
			if (big >= 1) {//一天大于三级的逻辑进行判断
					// 当前经期的开始日
					Calendar setp = (Calendar) calendarDataManager
							.getCurrentMenstrual().getStartCalendar().clone();
					// 计算从开始日到中点的天数
					int days = calendarDataManager.getDefaultDuration() / 2 - 1;
					// Field 6 is DAY_OF_YEAR. Example: a default duration of 5 gives 5/2-1 = 1, so
					// the midpoint is the day after the start.
					setp.add(6, days);
					// 最后一天大于三级的日子在中点或者中点之后
					if (CalendarHelper.daysBetween(setp, lastDate) <= 0) {
						getAnalysisModel().setPFlowData(2, 3);
					} else {
						getAnalysisModel().setPFlowData(3, max);
					}
			}
			if (big == 0) {
				int total = 0;
				Iterator<?> localIterator = values.iterator();
				while (localIterator.hasNext()) {
					int i = ((Integer) localIterator.next()).intValue();
					total += i;
				}
				// Mean of the shifted values, rounded half up. Example: 2, 3, 3 gives 8/3 = 2.67,
				// rounded to 3, so status 2; 1, 2 gives 1.5, rounded to 2, so status 1 with max 2.
				int ave = Math.round(total / (values.size() * 1.0F));        //计算平均分
				if (ave == 3) {
					getAnalysisModel().setPFlowData(2, 3);
				} else {
					getAnalysisModel().setPFlowData(1, max);
				}
			}
		}

		return getAnalysisModel();
	}

	/**
	 * Uses the highest recorded pain value in the current period. A value of 1 gives status 1, or
	 * 2 when that record's symptom has a pain entry; other values go through toLevel, so 0 gives 0
	 * and above 3 gives 4.
	 */
	public MenstrualAnalysisModel buildTongjingAnalysis() {
		MenstrualAnalysisModel model = getAnalysisModel();

		// 没有月经
		if (!this.calendarDataManager.hasMenstrual()) {
			model.setPTongjingData(0, -1);
			return model;
		}

		List<CalendarRecordModel> right = getPeriodRecords();
		if (right.size() <= 0) {
			model.setPTongjingData(0, -1);
			return model;
		}
		int has = 0;
		CalendarRecordModel wrong = null;
		int calendarRecordModel = -1;
		for (int i = 0; i < right.size(); i++) {
			int value = right.get(i).getMenalgia();
			if (value == -1) {
				continue;
			}
			has++;
			// The strict comparison keeps the first record that reaches the highest value, and
			// that record's symptom is the one checked below.
			if (value <= calendarRecordModel) {
				continue;
			}
			calendarRecordModel = value;
			wrong = (CalendarRecordModel) right.get(i);
		}

		if (has == 0) {
			model.setPTongjingData(0, -1);
			return model;
		}

		if (calendarRecordModel == 1) {
			SymptomModel item = wrong.getmSymptom();
			if ((item == null) || (!item.hasRecordTongjing())) {
				model.setPTongjingData(1, calendarRecordModel);
				return model;
			}
			model.setPTongjingData(2, calendarRecordModel);
			return model;
		}
		model.setPTongjingData(toLevel(calendarRecordModel),
				calendarRecordModel);
		return model;
	}

    /**
     * Collects the records whose dates daysBetween places from the start through the end of
     * getCurrentMenstrual. The list is empty when there is no current period. If an exception is
     * thrown, it is printed and the records gathered so far are returned.
     */
    private List<CalendarRecordModel> getPeriodRecords()
    {
        List<CalendarRecordModel> result = new ArrayList();
        try {
            MenstrualModel modal = this.calendarDataManager.getCurrentMenstrual();
            if (modal != null) {
                List<CalendarRecordModel> rows = this.calendarController.getRecordManager().getRecords();
                int count = rows.size();
                for (int i = 0; i < count; i++) {
                    CalendarRecordModel item = rows.get(i);
                    if ((CalendarHelper.daysBetween(item.getmCalendar(), modal.getStartCalendar()) <= 0)
                            && (CalendarHelper.daysBetween(item.getmCalendar(), modal.getEndCalendar()) >= 0)) {
                        result.add(item);
                    }
                }
            }
        } catch (Exception dbe){dbe.printStackTrace(); }
        return result;
    }

	/**
	 * Values of 0 or less map to 0, values 1 to 3 map to themselves, and values above 3 map to 4.
	 */
	private int toLevel(int value) {
		if (value <= 0) {
			return 0;
		}
		if (value == 1) {
			return 1;
		}
		if (value == 2) {
			return 2;
		}
		if (value == 3) {
			return 3;
		}
		return 4;
	}

	/**
	 * Returns 0 when the list is empty. Otherwise it starts at 100 and takes 10 for each code 6,
	 * nothing for code 8 and 20 for every other code, then applies circle penalties and a floor of
	 * 0.
	 */
	public int calculateScore(List<Integer> abnormalCodes) {
		int score = 0;
		if (!abnormalCodes.isEmpty()) {
			score = 100;
			for (int i = 0; i < abnormalCodes.size(); i++) {
				if (abnormalCodes.get(i) == 6) {
					score = score - 10;
				}else {
					if (abnormalCodes.get(i) != 8) {
						score = score - 20;
					}
				}
			}
			// Example: codes [2, 6] give 100-20-10 = 70. A second stat with circle 30 adds no
			// penalty; a third stat with circle 40 differs by 10, which is more than 7, giving 60.
			if (hasRecords() && getRecentStats().size() > 1) {
				int circle = (getRecentStats().get(1)).mCircle;
				// Circles of 21 to 27 days or 36 to 44 days each cost 10 points.
				if (circle >= 21 && circle < 28) {
					score = score - 10;
				}
				if (circle > 35 && circle < 45) {
					score = score - 10;
				}
				if (getRecentStats().size() > 2) {
					if (Math.abs((getRecentStats().get(2)).mCircle - circle) > 7) {
						score = score - 10;
					}
				}
			}
			if (score < 0) {
				score = 0;
			}
		}
		return score;
	}

	/**
	 * Scores the current period against the last one; the pain analysis runs before the flow
	 * analysis, and both fill the shared model.
	 */
	public int getOverallScore() {
		return computeScore(this.calendarDataManager, this.calendarDataManager.getCurrentMenstrual(), this.calendarDataManager.getLastMenstrual(), buildTongjingAnalysis(), buildFlowAnalysis(), true);
	}

	//计算某次月经的分数
    public int computeScore(MenstrualManager dataManager, MenstrualModel this_re, MenstrualModel last_re, MenstrualAnalysisModel tongjing, MenstrualAnalysisModel flow, boolean isFull)
    {
        int score = 0;
        // A missing manager or one without any period scores 0.
        if ((dataManager == null) || (!dataManager.hasMenstrual())) {
            return score;
        }
        int last_peroidGap = dataManager.getPeriodGap(last_re, this_re, isFull);
        int scorePeriodGap = 100;
        // Outside 24 to 32 days the gap score falls 3 points per day beyond 4 from 28, with a
        // floor of 65. Example: a gap of 40 gives 100-(12-4)*3 = 76.
        if ((24 > last_peroidGap) || (last_peroidGap > 32))
        {
            int temp = last_peroidGap - 28;
            int tempScore = 100;
            if (Math.abs(temp) > 4) {
                tempScore = 100 - (Math.abs(temp) - 4) * 3;
            } else {
                tempScore = 0;
            }
            tempScore = Math.max(65, tempScore);
            scorePeriodGap = tempScore;
        }
        int standardCircle = dataManager.getDefaultCircle();
        // A second score loses 2 points per day away from the default circle, also with a floor of
        // 65; the higher of the two scores is kept.
        int tempScore = 100 - Math.abs(last_peroidGap - standardCircle) * 2;
        tempScore = Math.max(65, tempScore);
        scorePeriodGap = Math.max(scorePeriodGap, tempScore);

        int scoreDurR = 100;
        // When isDurationValid is false, the duration score stays at 100.
        if (dataManager.isDurationValid(this_re))
        {
            int days = 0;
            if (this_re == null) {
                days = dataManager.getDefaultDuration();
            } else {
                days = this_re.getMenstrualDuration();
            }
            // Lengths are capped at 14. Then 3 to 7 days score 100, 2 or fewer score 65, and 8 to
            // 14 lose 5 per day over 7, so 10 days gives 85 and 14 gives 65.
            if (days > 14) {
                days = 14;
            }
            if ((3 <= days) && (days <= 7)) {
                scoreDurR = 100;
            } else if (days <= 2) {
                scoreDurR = 65;
            } else {
                scoreDurR = 100 - Math.abs(days - 7) * 5;
            }
        }
        // Pain status 2, 3 and 4 scale by 0.95, 0.9 and 0.85; statuses 0, 1 and any other value
        // keep 1.0.
        float beta1 = 1.0F;
        if (tongjing.pTongjingStatus == 0) {
            beta1 = 1.0F;
        } else if (tongjing.pTongjingStatus == 1) {
            beta1 = 1.0F;
        } else if (tongjing.pTongjingStatus == 2) {
            beta1 = 0.95F;
        } else if (tongjing.pTongjingStatus == 3) {
            beta1 = 0.9F;
        } else if (tongjing.pTongjingStatus == 4) {
            beta1 = 0.85F;
        }
        // Only flow status 2 scales by 1.0; every other status, including 1, uses 0.85.
        float beta2 = 0.85F;
        if (flow.pFlowStatus == 0) {
            beta2 = 0.85F;
        } else if (flow.pFlowStatus == 2) {
            beta2 = 1.0F;
        } else if (flow.pFlowStatus == 1) {
            beta2 = 0.85F;
        } else if (flow.pFlowStatus == 3) {
            beta2 = 0.85F;
        }
        // Example: a gap score of 76, a duration score of 100, pain factor 1.0 and flow factor 1.0
        // give round(88 * 2.0 / 2) = 88.
        score = Math.round((scorePeriodGap + scoreDurR) / 2.0F * (beta1 + beta2) / 2.0F);
        return score;
    }

	/**
	 * 获取预测文字
	 * 
	 * @return object[0] : title object[1] : message object[2] : imageID
	 *         object[3] : arraylist(int) abnormal code
	 */
	public Object[] getAdviceInfo() {
		Object[] result = new Object[4];
		List<Integer> abnormalCodes = new ArrayList();
		if (hasRecords()) {
			List<String> exceptions = new ArrayList();
			// The cycle length comes from the second stat when there are at least two, otherwise
			// from the default circle; the duration always comes from the first stat.
			int circle = this.calendarDataManager.getDefaultCircle();
			if (getStatsList().size() > 1) {
				MenstrualStatModel stat = getStatsList().get(1);
				circle = stat.mCircle;
			}
			int mDdata = getStatsList().get(0).mDuration;
			// Codes 0 and 1 mark cycles under 21 or at least 45 days; codes 2 and 3 mark durations
			// of at most 2 or at least 8 days.
			if (circle < 21) {
				exceptions.add("\u5468\u671f\u8fc7\u77ed");
				abnormalCodes.add(Integer.valueOf(0));
			} else if (circle >= 45) {
				exceptions.add("\u5468\u671f\u8fc7\u957f");
				abnormalCodes.add(Integer.valueOf(1));
			}
			if (mDdata <= 2) {
				exceptions.add("\u7ecf\u671f\u8fc7\u77ed");
				abnormalCodes.add(Integer.valueOf(2));
			} else if (mDdata >= 8) {
				exceptions.add("\u7ecf\u671f\u8fc7\u957f");
				abnormalCodes.add(Integer.valueOf(3));
			}
			// When both flow checks hold, both codes 4 and 5 are added under one message.
			if (hasLightFlow() && hasHeavyFlow()) {
				exceptions.add("\u6d41\u91cf\u5f02\u5e38");
				abnormalCodes.add(Integer.valueOf(4));
				abnormalCodes.add(Integer.valueOf(5));
			} else {
				if (hasLightFlow()) {
					exceptions.add("\u6d41\u91cf\u8fc7\u5c11");
					abnormalCodes.add(Integer.valueOf(4));
				} else {
					if (hasHeavyFlow()) {
						exceptions.add("\u6d41\u91cf\u8fc7\u591a");
						abnormalCodes.add(Integer.valueOf(5));
					}
				}
			}
			String tongjingMessage = null;
			// Severe pain (code 7) takes precedence, so code 6 is added only when no recorded pain
			// value is above 2.
			if (hasSeverePain()) {
				tongjingMessage = "\u4e25\u91cd\u75db\u7ecf";
				abnormalCodes.add(Integer.valueOf(7));
			} else {
				if (hasMildPain()) {
					tongjingMessage = "\u8f7b\u5fae\u75db\u7ecf";
					abnormalCodes.add(Integer.valueOf(6));
				}
			}
			// The title and message depend on whether there are cycle or flow findings, pain
			// findings, both or neither. Code 8 is added only when there are none, and
			// calculateScore does not deduct for it.
			if ((exceptions.size() > 0) && (tongjingMessage != null)) {
				result[0] = "\u6708\u7ecf\u4e0d\u8c03\u4e14\u75db\u7ecf";
				result[1] = "\u4e25\u91cd\u65f6\u5e94\u53ca\u65e9\u5c31\u533b\u54df";
				result[2] = Integer.valueOf(R.drawable.trans);
			} else {
				if (exceptions.size() > 0) {
					result[0] = "\u6708\u7ecf\u4e0d\u8c03";
					result[1] = "\u8c03\u6574\u4f5c\u606f\u9002\u5f53\u996e\u98df\u54e6";
					result[2] = Integer.valueOf(R.drawable.trans);
				} else {
					if (tongjingMessage != null) {
						result[0] = "\u75db\u7ecf";
						result[1] = "\u5065\u5eb7\u7ea2\u706f\u4eae\u9700\u5bf9\u75c7\u4e0b\u836f";
						result[2] = Integer.valueOf(R.drawable.trans);
					} else {
						abnormalCodes.add(Integer.valueOf(8));
						result[0] = "\u6708\u7ecf\u7a33\u5b9a";
						result[1] = "\u597d\u7684\u751f\u6d3b\u4e60\u60ef\u8981\u7ee7\u7eed\u4fdd\u6301\u54e6";
						result[2] = Integer.valueOf(R.drawable.trans);
					}
				}
			}
		} else {
			result[0] = "\u6708\u7ecf\u72b6\u51b5\u672a\u77e5";
			result[1] = "\u6708\u7ecf\u72b6\u51b5\u672a\u77e5";
			result[2] = Integer.valueOf(R.drawable.trans);
		}
		// The code list is always attached, and it is empty when there are no records.
		result[3] = abnormalCodes;

		return result;
	}

	/**
	 * True when any record of the first listed period has a pain value above 2.
	 */
	private boolean hasSeverePain() {
		boolean has = false;
		List<CalendarRecordModel> right = getCurrentRecords();
		if (right.size() > 0) {
			for (int i = 0; i < right.size(); i++) {
				int value = right.get(i).getMenalgia();
				if ((value == -1) || (value <= 2)) {
					continue;
				}
				return true;
			}
		}

		return has;
	}

	/**
	 * True only when some record has a pain value of exactly 2; a value of 1 counts as neither
	 * mild nor severe.
	 */
	private boolean hasMildPain() {
		boolean has = false;
		List<CalendarRecordModel> right = getCurrentRecords();
		if (right.size() <= 0) {
			return has;
		}
		for (int i = 0; i < right.size(); i++) {
			int value = right.get(i).getMenalgia();
			if (value == -1) {
				continue;
			}
			if ((value <= 1) || (value > 2)) {
				continue;
			}
			return true;
		}

		return has;
	}

	/**
	 * True only when every day from the start through today, or through the end if that comes
	 * first, has a record, at least one flow value is recorded, and none is above 1. Example: a
	 * period that started 3 days ago and is still running needs 4 records.
	 */
	private boolean hasLightFlow() {
		boolean ret = false;
		if (this.calendarDataManager.hasMenstrual()) {
			MenstrualModel current = (MenstrualModel) this.calendarDataManager.getMenstrualList().get(0);
			Calendar to = current.getEndCalendar();
			if (CalendarHelper.daysBetween(Calendar.getInstance(),
					current.getEndCalendar()) >= 0) {
				to = Calendar.getInstance();
			}
			int days = CalendarHelper.daysBetween(current.getStartCalendar(), to) + 1;
			List<CalendarRecordModel> list = getCurrentRecords();
			boolean has = false;
			if (list.size() != days) {
				return ret;
			}
			if (list.size() <= 0) {
				return ret;
			}
			for (int i = 0; i < list.size(); i++) {
				int value = list.get(i).getmMenstrual();
				if (value != -1) {
					has = true;
					if (value > 1) {
						return ret;
					}
				}
			}

			ret = has;
		}
		return ret;
	}

	/**
	 * True when more than half of the period's days, using integer division, have a raw flow of 3
	 * or more. Example: 5 days gives 5/2 = 2, so at least 3 heavy records are needed.
	 */
	private boolean hasHeavyFlow() {
		boolean ret = false;
		if (this.calendarDataManager.hasMenstrual()) {
			MenstrualModel current = (MenstrualModel) this.calendarDataManager.getMenstrualList().get(0);
			Calendar to = current.getEndCalendar();
			if (CalendarHelper.daysBetween(Calendar.getInstance(),
					current.getEndCalendar()) >= 0) {
				to = Calendar.getInstance();
			}
			int days = CalendarHelper.daysBetween(current.getStartCalendar(), to) + 1;
			List<CalendarRecordModel> list = getCurrentRecords();
			int has = 0;
			if (list.size() <= 0) {
				return ret;
			}
			for (int i = 0; i < list.size(); i++) {
				int value = list.get(i).getmMenstrual();
				if ((value != -1) && (value >= 3)) {
					has++;
				}
			}

			if (has > days / 2) {
				ret = true;
			}
		}
		return ret;
	}

    /**
     * Filters on the first entry of getMenstrualList rather than getCurrentMenstrual. The returned
     * list is the shared periodRecords field, so a caller that keeps it will see it cleared and
     * refilled by the next call.
     */
    public List<CalendarRecordModel> getCurrentRecords()
    {
        try {
            if (this.periodRecords == null) {
                this.periodRecords = new ArrayList();
            }
            this.periodRecords.clear();
            if (this.calendarDataManager.getMenstrualList().size() == 0) {
                return this.periodRecords;
            }
            MenstrualModel modal = (MenstrualModel)this.calendarDataManager.getMenstrualList().get(0);
            List<CalendarRecordModel> rows = this.calendarController.getRecordManager().getRecords();
            int size = rows.size();
            for (int i = 0; i < size; i++) {
                CalendarRecordModel item = (CalendarRecordModel)rows.get(i);
                if ((CalendarHelper.daysBetween(item.getmCalendar(), modal.getStartCalendar()) <= 0) && (CalendarHelper.daysBetween(item.getmCalendar(), modal.getEndCalendar()) >= 0)) {
                    this.periodRecords.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.periodRecords;
    }

	/**
	 * Sends an empty JSON object as the body and appends uploadParams after "?" as given. Any
	 * exception is printed and null is returned.
	 */
	public HttpResult requestAnalysis(final String uploadParams) {
		HttpResult httpResult = null;
		try {
			JSONObject json = new JSONObject();
			JsonRequestBody requestBody = new JsonRequestBody(json.toString(), null);
			httpResult = requestWithoutParse(new HttpClient(), CalendarApi.MENSTRUAL_ANALYSIS.getUrl() + "?" + uploadParams, CalendarApi.MENSTRUAL_ANALYSIS.getMethod(), requestBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResult;
	}

	/**
	 * 更新经期小结一次
	 */
	public void loadSummary(Context context, final AnalysisMainBaseHelper.LoadCallback callback) {
		// Kept so that a closing screen can clear it and get no late answer.
		this.callback = callback;
		// The last loadSummary call replaces the stored callback, so an earlier task that finishes
		// later delivers to the newer callback.
		AsyncTaskManager.addCalendarIoTask(context, true, "",
				new AsyncTaskManager.TaskCallback() {

					@Override
					public Object onExcute() {

						MenstrualAnalysisModel pStartAnalysis =
								AnalysisController.getInstance().getMenstrualAnalysisManager().buildStartAnalysis();
						MenstrualAnalysisModel pDurAnalysis =
								AnalysisController.getInstance().getMenstrualAnalysisManager().buildDurationAnalysis();
						MenstrualAnalysisModel pFlowAnalysis =
								AnalysisController.getInstance().getMenstrualAnalysisManager().buildFlowAnalysis();
						MenstrualAnalysisModel pTongjingAnalysis =
								AnalysisController.getInstance().getMenstrualAnalysisManager().buildTongjingAnalysis();

						// Counts the analyses reported as abnormal, using the exception check
						// called on each result.
						int cruuentExpectionNum = 0;
						int allExpectionNum = 0;

						if (pStartAnalysis.isExceptionForPStart())
							cruuentExpectionNum++;
						if (pDurAnalysis.isExceptionForFlow())
							cruuentExpectionNum++;
						if (pFlowAnalysis.isExceptionForTongjing())
							cruuentExpectionNum++;
						if (pTongjingAnalysis.isExceptionForPDur())
							cruuentExpectionNum++;
						Object[] result =
								AnalysisController.getInstance().getMenstrualAnalysisManager().getAdviceInfo();
						String messages = result[0].toString();
						allExpectionNum = cruuentExpectionNum;
						// When any analysis is abnormal, the count is inserted into the format
						// string; otherwise the advice title is returned.
						if (allExpectionNum > 0) {
							return String.format("%d\u9879\u5f02\u5e38", Integer.valueOf(allExpectionNum));
						}
						return messages;
					}

					@Override
					public void onFinish(Object result) {
						// The field is read when the task finishes, not when it starts.
						if (MenstrualAnalysisManager.this.callback != null)
							MenstrualAnalysisManager.this.callback.onLoaded(result);
					}
				}
		);
	}

    /** The advice title and message of getAdviceInfo; the title holds "月经状况未知" without records. */
    public Object[] getAverageMenstrual() {
        return getAdviceInfo();
    }

    /** The habit counts, as counted by the habit analysis. */
    public List<Integer> getHabitCounts() {
        // Delegates entirely to the habit analysis manager that AnalysisController returns.
        return AnalysisController.getInstance().getHabitAnalysisManager().getHabitCounts();
    }

    /**
     * Forwards uploadParams unchanged and returns null when the request fails.
     */
    public HttpResult getMenstrualExceptionReason(String uploadParams) {
        return requestAnalysis(uploadParams);
    }

    /**
     * Returns the same value as getPeriodScore; both call getOverallScore.
     */
    public int getMenstrualScore() {
        return getOverallScore();
    }

    public int getPeriodScore() {
        return getOverallScore();
    }

    /**
     * Returns the whole advice array, whose last element holds the abnormal code list.
     */
    public Object[] getStatusCodes() {
        return getAdviceInfo();
    }

    /**
     * Each of these four getters reruns its analysis and returns the shared model.
     */
    public MenstrualAnalysisModel getStartModel() {
        return buildStartAnalysis();
    }

    public MenstrualAnalysisModel getDurationModel() {
        return buildDurationAnalysis();
    }

    public MenstrualAnalysisModel getFlowModel() {
        return buildFlowAnalysis();
    }

    public MenstrualAnalysisModel getTongjingModel() {
        return buildTongjingAnalysis();
    }

    /**
     * Returns the shared periodRecords list, which the next call refills.
     */
    public List<CalendarRecordModel> getRecords() {
        return getCurrentRecords();
    }

    /** Every recorded day that holds a habit, for the habits' "all records" list. */
    public List<CalendarRecordModel> getRecordList() {
        List<CalendarRecordModel> list = new ArrayList<CalendarRecordModel>();
        for (CalendarRecordModel record : this.calendarController.getRecordManager().getRecords()) {
            // TextUtils.isEmpty treats both null and "" as empty, so records without a habit
            // string are skipped.
            if (!android.text.TextUtils.isEmpty(record.getHabitString())) {
                list.add(record);
            }
        }
        return list;
    }
}
