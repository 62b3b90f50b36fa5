/*
 * Turns the status codes of a MenstrualAnalysisCalculateModel into Chinese labels, abnormal flags
 * and hint strings built by ContentUrlBuilder. The flag methods feed getPeriodDeviationHint and
 * getAbnormalCount, so the text, hint and count all follow the same thresholds.
 */
package com.velnenex.calendar.mananger.analysis;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.ContentUrlBuilder;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.model.MenstrualAnalysisModel;

public class MenstrualAnalysisDisplay {

    private static final String PLACEHOLDER = "--";

    /**
     * Zero or negative status shows the placeholder, 1 or 4 shows "on time", 2 shows "delayed N
     * days", and any other positive status shows "early N days".
     */
    public static String getPeriodStartText(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodStart = model.periodStart;
        if (periodStart.pStartStatus <= 0) {
            return PLACEHOLDER;
        }
        if (periodStart.pStartStatus == 1 || periodStart.pStartStatus == 4) {
            return "准时";
        }
        if (periodStart.pStartStatus == 2) {
            return "推迟 " + periodStart.day + "天";
        }
        return "提前 " + periodStart.day + "天";
    }

    public static boolean isPeriodStartNotNormal(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodStart = model.periodStart;
        // Any positive status except 1 counts once the offset exceeds 6 days, including status 4;
        // for example, status 2 with day 7 is abnormal, while day 6 is not.
        return periodStart.pStartStatus > 0 && periodStart.pStartStatus != 1 && periodStart.day > 6;
    }

    public static String getPeriodDurationText(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodDays = model.periodDays;
        if (periodDays.pDurStatus == 0) {
            return PLACEHOLDER;
        }
        return periodDays.mDuration + "天";
    }

    public static boolean isPeriodDurationNotNormal(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodDays = model.periodDays;
        // A duration outside 3 to 7 days is abnormal: 8 or 2 is flagged, while 3 and 7 are not.
        return periodDays.pDurStatus != 0
                && (periodDays.mDuration > 7 || periodDays.mDuration < 3);
    }

    /**
     * Returns an empty string unless the start or the duration is abnormal.
     */
    public static String getPeriodDeviationHint(MenstrualAnalysisCalculateModel model) {
        String hint = "";
        MenstrualAnalysisModel periodStart = model.periodStart;
        MenstrualAnalysisModel periodDays = model.periodDays;

        if (isPeriodStartNotNormal(model) || isPeriodDurationNotNormal(model)) {
            // delays count positive, early starts negative
            int day = 0;
            if (periodStart.pStartStatus == 2) {
                day = periodStart.day;
            } else {
                day = periodStart.day * -1;
            }
            int duration = 0;
            // Only duration status 3 keeps a positive value; for example, a delay of 8 days with
            // status-3 duration 9 gives buildMixUrl(8, 9), and an 8-day early start with a 2-day
            // duration gives (-8, -2).
            if (periodDays.pDurStatus == 3) {
                duration = periodDays.mDuration;
            } else {
                duration = periodDays.mDuration * -1;
            }
            hint = ContentUrlBuilder.getInstance().buildMixUrl(day, duration);
        }
        return hint;
    }

    public static String getFlowText(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodFlow = model.periodFlow;
        if (periodFlow.pFlowStatus == 0) {
            return PLACEHOLDER;
        }
        // Status 2 shows "normal", 1 shows "light", and any other non-zero status shows "heavy".
        if (periodFlow.pFlowStatus == 2) {
            return "正常";
        }
        if (periodFlow.pFlowStatus == 1) {
            return "偏少";
        }
        return "偏多";
    }

    public static boolean isFlowNotNormal(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodFlow = model.periodFlow;
        return periodFlow.pFlowStatus != 0 && periodFlow.pFlowStatus != 2;
    }

    public static String getFlowHint(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodFlow = model.periodFlow;
        if (periodFlow.pFlowStatus == 0) {
            return "";
        }
        if (periodFlow.pFlowStatus == 2) {
            return "";
        }
        // Light flow maps to volume type 2, and heavy flow keeps 4.
        int volumnType = 4;
        if (periodFlow.pFlowStatus == 1) {
            volumnType = 2;
        }
        return ContentUrlBuilder.getInstance().buildVolumnUrl(volumnType);
    }

    public static String getPainLevelText(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodTongjing = model.periodTongjing;
        if (periodTongjing.pTongjingStatus == 0) {
            return PLACEHOLDER;
        }
        // Status 1 is "no pain", 2 "mild", 3 "moderate", and anything higher "severe". Only
        // moderate and above count as abnormal.
        if (periodTongjing.pTongjingStatus == 1) {
            return "无痛";
        }
        if (periodTongjing.pTongjingStatus == 2) {
            return "轻度";
        }
        if (periodTongjing.pTongjingStatus == 3) {
            return "中度";
        }
        return "重度";
    }

    public static boolean isPainLevelNotNormal(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodTongjing = model.periodTongjing;
        return periodTongjing.pTongjingStatus != 0
                && periodTongjing.pTongjingStatus != 1
                && periodTongjing.pTongjingStatus != 2;
    }

    public static String getPainHint(MenstrualAnalysisCalculateModel model) {
        MenstrualAnalysisModel periodTongjing = model.periodTongjing;
        if (periodTongjing.pTongjingStatus == 0) {
            return "";
        }
        if (periodTongjing.pTongjingStatus == 1) {
            return "";
        }
        if (periodTongjing.pTongjingStatus == 2) {
            return "";
        }
        // Moderate pain maps to type 4, and severe keeps 5. Lower levels return no hint.
        int dysmenorrheaType = 5;
        if (periodTongjing.pTongjingStatus == 3) {
            dysmenorrheaType = 4;
        }
        return ContentUrlBuilder.getInstance().buildDysmenorrheaUrl(dysmenorrheaType);
    }

    public static String getScoreText(MenstrualAnalysisCalculateModel model) {
        if (!model.isHaveMenstrual) {
            return "未记录";
        }
        return model.resultScore + "";
    }

    /**
     * Returns -1 when nothing is recorded, otherwise 0 to 4, one point per abnormal flag.
     */
    public static int getAbnormalCount(MenstrualAnalysisCalculateModel model) {
        if (!model.isHaveMenstrual) {
            return -1;
        }
        int count = 0;
        if (isPeriodStartNotNormal(model)) {
            count++;
        }
        if (isPeriodDurationNotNormal(model)) {
            count++;
        }
        if (isFlowNotNormal(model)) {
            count++;
        }
        if (isPainLevelNotNormal(model)) {
            count++;
        }
        return count;
    }

    /**
     * Shows the analysis when there are no records, or when the cycle manager reports it as
     * required or expired.
     */
    public static boolean shouldShowAnalysis() {
        return !CalendarController.getInstance().getCycleManager().hasMenstrualRecords()
                || CalendarController.getInstance().getCycleManager().isAnalysisRequired()
                || CalendarController.getInstance().getCycleManager().isAnalysisExpired();
    }
}
