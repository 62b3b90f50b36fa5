/*
 * Turns today's temperature record into a status-and-text pair for the temperature screen and into
 * a status tag for script analysis, and builds a default prompt from a saved "timestamp:tag"
 * preference. analyzeTemperature and getJsResult read the same records through the
 * AnalysisController singleton and classify today's value with TemperatureManager's high and low
 * checks. A normal value or a missing record yields the RUN_JS or JS_RESULT_ERROR marker and flags
 * the record through markForUpload. Callers can compare the returned slot against these marker
 * constants.
 */
package com.velnenex.calendar.activity.temp;

import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.analysis.TemperatureManager;
import com.velnenex.calendar.model.TemperautreRecordModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 分析体温状态，得到对应的提示语，
 * 会自动标记js所需的上传数据
 */
public class TemperatureAnalysis {

    /**
     * Marker put in slot 0 of analyzeTemperature's result in place of a status text, when today's
     * value is neither high nor low or when no record exists and no record prompt is needed.
     */
    public static final String RUN_JS = "run_js";// 运行js
    /**
     * Tag getJsResult returns when today's value is normal or today's record is missing; both
     * cases also flag an upload with code 18.
     */
    public static final String JS_RESULT_ERROR = "js_result_error";
    /**
     * Preference key read by getRecordAnalysis; the stored value is split on ":" as
     * "timestamp:tag".
     */
    public static final String ANALYSIS_KEY = "analsis_key";// sp存储key
    private static final String TAG = "TempAnalysisController";

    /**
     * 分析今天的体温状态
     *
     * @return [0] 体温状态 [1] 文案
     */
    public String[] analyzeTemperature() {
        // These defaults survive unchanged when records exist, today has none, and a record prompt
        // is not needed only in the slot-1 text; with no records at all only slot 1 may change.
        String[] analsis = new String[2];
        analsis[0] = "体温未知";
        analsis[1] = "持续记录可了解生理变化";
        List<TemperautreRecordModel> list = AnalysisController.getInstance()
                .getTemperatureAnalysisManager().getTemperatureRecords();
        // The list is only checked for presence; today's record is fetched separately by the
        // current date.
        if (list != null && !list.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            TemperautreRecordModel todayModel = AnalysisController
                    .getInstance().getTemperatureAnalysisManager().getTemperatureRecord(cal);
            if (todayModel != null) {
                // The value from getDuration is what the high and low checks classify. High is
                // checked first, so a value passing both checks is reported as fever.
                float todayTemp = todayModel.getDuration();
                if (TemperatureManager.isHighTemp(todayTemp)) {
                    analsis[0] = "今天发烧";
                    analsis[1] = "请及时治疗";
                } else if (TemperatureManager.isLowTemp(todayTemp)) {
                    analsis[0] = "今天体温过低";
                    analsis[1] = "建议咨询相关主治医生~";
                } else {// 正常，调js
                    // 标记为能上传， js处理
                    analsis[0] = RUN_JS;
                    analsis[1] = "持续记录可了解生理变化";
                    // Flags today's normal record with code 17 and true; the missing-record branch
                    // below passes false.
                    AnalysisController
                            .getInstance()
                            .getTemperatureAnalysisManager()
                            .markForUpload(todayModel,
                                    17, true);
                }

            } else {
                // No record for today: the mode manager decides between asking the user to record
                // and handing off to the script with an upload flag.
                if (CalendarController.getInstance().getModeManager()
                        .needsRecordPrompt()) {
                    analsis[0] = "体温未知";
                    analsis[1] = "记录体温可更好观察健康";
                } else {
                    // 标记为能上传
                    analsis[0] = RUN_JS;
                    analsis[1] = "持续记录可了解生理变化";
                    AnalysisController
                            .getInstance()
                            .getTemperatureAnalysisManager()
                            .markForUpload(todayModel,
                                    17, false);
                }
            }
        } else {

            // With no records at all, slot 0 keeps "体温未知" and only the text changes when a prompt
            // is needed.
            if (CalendarController.getInstance().getModeManager()
                    .needsRecordPrompt()) {
                analsis[1] = "记录体温可更好观察健康";
            }
        }
        return analsis;
    }

	/**
	 * 本地文案
	 */
	public static final class TemperatureStatus {
		/**
		 * 体温未知
		 */
		public static final String UNKNOWN ="未知";
		/**
		 * 体温不正常
		 */
		public static final String ABNORMAL ="不正常";
		/**
		 * 怀孕
		 */
		public static final String PREGNANT ="怀孕";
		/**
		 * 排卵
		 */
		public static final String OVULATION ="排卵";
		/**
		 * 体温正常
		 */
		public static final String NORMAL ="正常";
	}

    /**
     * 获取体温模块的默认提示语，
     * 根据之前存储的分析结果是否有发烧
     *
     * @param model 体温记录
     * @return [0] 体温状态 [1] 文案
     */
    public String[] getRecordAnalysis(TemperautreRecordModel model) {
        // The defaults are returned unless the saved tag reports a fever saved on a day other than
        // today.
        String[] analsis = new String[2];
        analsis[0] = "今日体温未知";
        analsis[1] = "记录体温可更精准预测经期哦~";

        if (model != null) {
            String savedTag = PreferenceUtils.getString(
                    ANALYSIS_KEY,
                    CalendarApp.getContext());
            if (!StringUtils.isEmpty(savedTag)) {// 不为空才执行后续

                // 存储的格式为： 时间戳:标签
                String[] configTag = savedTag.split(":");
                // A value without a colon yields one part and leaves the defaults; extra colons
                // are ignored because only the first two parts are read. For "123:今天发烧", timeStr
                // is "123" and tag is "今天发烧".
                if (configTag.length > 1) {
                    String timeStr = configTag[0];
                    String tag = configTag[1];

                    // 存储的结果是发烧，且存储时间不是今天，则显示无发烧的文案
                    if (tag.contains("发烧")) {
                        Calendar savedCal = (Calendar) Calendar.getInstance()
                                .clone();
                        long theTime = Long.parseLong(timeStr);
                        savedCal.setTimeInMillis(theTime);
                        if (!CalendarHelper.isToday(savedCal)) {
                            analsis[0] = "体温正常";
                            analsis[1] = "持续记录可更好观察健康";
                        }
                    }
                }
            }
        }

        return analsis;
    }

    /**
     * 获取体温的js分析标签
     *
     * @return 体温标签
     */
    public String getJsResult() {
        // Stays UNKNOWN when the record list is null or empty, and no upload is flagged then.
        String tempTag = TemperatureStatus.UNKNOWN;
        List<TemperautreRecordModel> list = AnalysisController
                .getInstance().getTemperatureAnalysisManager().getTemperatureRecords();
        if (list != null && !list.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            TemperautreRecordModel todayModel = AnalysisController
                    .getInstance().getTemperatureAnalysisManager().getTemperatureRecord(cal);
            if (todayModel != null) {
                float todayTemp = todayModel.getDuration();
                // High and low both map to ABNORMAL, so getJsResult does not tell them apart.
                if (TemperatureManager.isHighTemp(todayTemp)
                        || TemperatureManager.isLowTemp(todayTemp)) {
                    tempTag = TemperatureStatus.ABNORMAL;
                } else {
                    // js 出错
                    tempTag = JS_RESULT_ERROR;
                    AnalysisController
                            .getInstance()
                            .getTemperatureAnalysisManager()
                            .markForUpload(todayModel, 18,
                                    true);
                }
            } else {// 今天没有记录体温

                tempTag = JS_RESULT_ERROR;
                AnalysisController.getInstance().getTemperatureAnalysisManager()
                        .markForUpload(todayModel, 18,
                                true);
            }
        }

        return tempTag;
    }

}
