/*
 * Merges period start and end points received from the server with the periods stored locally. A
 * caller first feeds points one at a time into addCalendar, which fixes their time of day and
 * files them as starts or ends. The caller then calls buildCalendars once. It pairs each start
 * with the next later end, or builds an end from the default period length, and writes each result
 * through the CalendarController cycle manager. insertPeriod decides each write: with isLocal true
 * a range is stored only if isRangeFree finds no overlap, and otherwise overlapping local periods
 * are removed first. getAddCalendars then returns the ends this class built or moved, plus the
 * points that could not be stored.
 */
package com.velnenex.calendar.sync;

import android.content.Context;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 根据服务器返回的经期来智能生成本地经期<br>
 * 用法：<br>
 * MenstrualSyncHelper mmh = new MenstrualSyncHelper(context); mmh.addCalendar 方法，批量填写经期start/end
 * mmh.buildCalendars() 进行最后的经期合成
 *
 * @see MenstrualModel
 */
public class MenstrualSyncHelper {
    private static final String LOG_TAG = "MenstrualSyncHelper";
    /**
     * Filled by addCalendar with begin points set to 00:00 and read by buildCalendars; the list is
     * never cleared.
     */
    private List<Calendar> periodStartCalendars;
    /**
     * Holds end points set to 23:59. buildCalendars never removes an end once used, so one end can
     * be matched by more than one start.
     */
    private List<Calendar> periodEndCalendars;
    /**
     * Result lists. getAddCalendars returns addCalendars and errorCalendars combined.
     */
    private List<Calendar> addCalendars = new ArrayList<Calendar>();
    /**
     * Holds points buildCalendars could not store. Depending on the branch that failed, this is a
     * start alone, a start and end pair, or a model start and end pair.
     */
    private List<Calendar> errorCalendars = new ArrayList<Calendar>();
    private Context context;
    /**
     * A snapshot of local periods taken in the constructor. addCalendar checks against it, while
     * buildCalendars and insertPeriod reread the cycle manager each time.
     */
    List<MenstrualModel> menstrualModels;

    /**
     * Logs each calendar with its index at debug level.
     */
    private void logCalendars(String name, List<Calendar> periodCalendars) {
        for (int i = 0; i < periodCalendars.size(); i++) {
            Logger2.debug(LOG_TAG, i + " > " + periodCalendars.get(i).getTime().toLocaleString());
        }
    }

    /**
     * 从数据库中获得所有经期
     */
    public MenstrualSyncHelper(Context context) {
        // Keeps the application context, so holding this helper does not keep an Activity alive.
        this.context = context.getApplicationContext();
        periodStartCalendars = new ArrayList<Calendar>();
        periodEndCalendars = new ArrayList<Calendar>();

        // 拿出已有经期数据
        menstrualModels = CalendarController.getInstance().getCycleManager().getMenstrualModels();
    }

    /**
     * 获取新增的经期范围（包含出错的经期点）
     */
    public List<Calendar> getAddCalendars() {
        // Returns a new list holding addCalendars followed by errorCalendars. The fields are not
        // changed.
        List<Calendar> result = new ArrayList<Calendar>(addCalendars);
        result.addAll(errorCalendars);
        return result;
    }

    /**
     * 逐条添加 新的配置
     *
     * @param calendar
     * @param isBegin
     * @param isEnd
     */
    public void addCalendar(Calendar calendar, boolean isBegin, boolean isEnd) {
        // 读取web 后台返回的数据，
        // 判断web后台返回的数据 如果与当前手机上的DB数据有重复
        // 去掉重复的DB数据
        if (!isBegin && !isEnd) {
            // A point flagged as neither begin nor end is not stored. It only removes each local
            // period whose start falls on the same date, so the server copy takes that date.
            if (menstrualModels != null) {
                for (int i = 0; i < menstrualModels.size(); i++) {
                    MenstrualModel dbModel = menstrualModels.get(i);
                    if (CalendarHelper.isSameCalendarDate(calendar, dbModel.getStartCalendar())) {
                        // 如果云端和本地是相同的，删除本地的数据，以云端为主
                        CalendarController.getInstance().getCycleManager().removeMenstrual(dbModel.getStartCalendar());
                        Logger2.info(LOG_TAG, "传递isBegin:" + isBegin + "  isEnd:" + isEnd + "    删除本地经期数据:" + calendar.getTime().toLocaleString());
                    }
                }
            }
        }

        // A null calendar is ignored for both lists. The caller's object is changed in place and
        // kept by reference, and its seconds and milliseconds are left as they were.
        if (isBegin && calendar != null) {
            // 如果是经期开始，那么确定是00:00开始
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            periodStartCalendars.add(calendar);
            Logger2.debug(LOG_TAG, "加入 start 缓存：" + calendar.getTime().toLocaleString());
        }

        // If isBegin and isEnd are both true, the end list gets its own copy set to 23:59, and
        // the start keeps 00:00.
        if (isEnd && calendar != null) {
            // Without this copy, both lists would share one object and the start would also read
            // 23:59.
            if (isBegin) {
                calendar = (Calendar) calendar.clone();
            }
            // 结束，确保为23:59
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            periodEndCalendars.add(calendar);
            Logger2.debug(LOG_TAG, "加入 end 缓存：" + calendar.getTime().toLocaleString());
        }
    }

    /**
     * 解析：对服务器读取的经期 和 本地经期 进行合成
     */
    public void buildCalendars(boolean isLocal) {
        // Every exception is caught and printed, so a failure part way through leaves earlier
        // database writes and list entries in place.
        try {
            logCalendars("periodStartCalendars", periodStartCalendars);
            logCalendars("periodEndCalendars", periodEndCalendars);
            // Both arrays are sorted ascending, so each start below meets the ends from earliest
            // to latest.
            Calendar[] allStartCalendars = sortCalendars(toCalendarArray(periodStartCalendars));
            Calendar[] allEndCalendars = sortCalendars(toCalendarArray(periodEndCalendars));

            Logger2.debug(LOG_TAG, "经期开始数据大小为：" + allStartCalendars.length + " 经期结束数据大小为：" + allEndCalendars.length);


            if (allStartCalendars == null || allStartCalendars.length <= 0) {
                Logger2.debug(LOG_TAG, "无开始，有结束的处理规则：从结束点寻找14天以内的开始点，若存在，则更新结束点，若不存在，则不处理");
                // 无开始, 有结束点
                if (allEndCalendars != null && allEndCalendars.length > 0) {
                    for (int itemEnd = 0; itemEnd < allEndCalendars.length; itemEnd++) {
                        Calendar end = allEndCalendars[itemEnd];
                        // Models are reread for each end, so an end already moved by an earlier
                        // point is seen by the next one.
                        List<MenstrualModel> models = CalendarController
                                .getInstance().getCycleManager().getMenstrualModels();
                        if (models != null) {
                            for (MenstrualModel menstrualModel : models) {
                                try {
                                    int duration = CalendarHelper.daysBetween(menstrualModel.getStartCalendar(), end);
                                    // A model is extended only if it starts on a day strictly
                                    // before the end and less than the maximum period length
                                    // earlier, and every such model is updated, not just the
                                    // first. For example, a model starting on day 1 with an end on
                                    // day 6 gives 5, while an end on the model's own start day
                                    // gives 0 and is skipped.
                                    if (duration > 0 && duration < CalendarController.getInstance().getCycleManager().getMaxPeriodDuration()) {

                                        // The old end is cloned before the update may move it. A
                                        // model with no end has no old end to keep.
                                        Calendar end2 = menstrualModel.getEndCalendar() == null ? null : (Calendar) (menstrualModel
                                                .getEndCalendar().clone());
                                        // 插入现有经期
                                        boolean ret = CalendarController.getInstance().getCycleManager().updateEndDate(end, menstrualModel);
                                        // On success, both the old end, if there was one, and the
                                        // new end go into addCalendars. On failure, the model
                                        // start and the rejected end go into the error list.
                                        if (ret) {
                                            if (end2 != null) {
                                                addCalendars.add(end2);
                                            }
                                            addCalendars.add(end);
                                        } else {
                                            errorCalendars.add(menstrualModel.getStartCalendar());
                                            errorCalendars.add(end);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            } else {
                // 如果有经期开始点，那么以每个开始点，寻找对应结束点 并且添加到经期中
                if (allEndCalendars != null && allEndCalendars.length != 0) {
                    // 有开始点，有结束点，找到每个开始点的对应结束点并添加
                    Logger2.debug(LOG_TAG, "以每个开始节点，寻找对应结束点并添加到经期中");
                    // Each start uses the first end later in milliseconds. Because starts sit at
                    // 00:00 and ends at 23:59, an end on the same day qualifies. For example,
                    // starts on day 1 and day 28 with ends on day 5 and day 32 pair as 1–5 and
                    // 28–32, while a start after every end finds none.
                    for (int itemStart = 0; itemStart < allStartCalendars.length; itemStart++) {
                        Calendar startCanlendar = allStartCalendars[itemStart];
                        boolean isJump = false;
                        for (int itemEnd = 0; itemEnd < allEndCalendars.length; itemEnd++) {
                            Calendar endCalendar = allEndCalendars[itemEnd];
                            if (startCanlendar.getTimeInMillis() < endCalendar
                                    .getTimeInMillis()) {
                                // 插入到数据库中，如果由于经期过长插入错误 则 自取结束时间
                                if (insertPeriod(startCanlendar, endCalendar, isLocal)) {
                                    // A successful first insert adds nothing to addCalendars; only
                                    // ends built or moved by this class are reported there.
                                    isJump = true;
                                    break;
                                } else {
                                    Logger2.debug(LOG_TAG, "添加不成功，要不经期过长，要么是以本地为主，但与本地存在交叉，所以重新构建一个，在进行插入，若再失败，当成错误数据处理");
                                    // The fallback end keeps the start's 00:00 time. With a
                                    // default length of 5, a start on day 1 gives an end on day 5.
                                    Calendar endCalendar2 = (Calendar) startCanlendar.clone();
                                    endCalendar2.add(Calendar.DAY_OF_YEAR, CalendarController.getInstance().getCycleManager().getPeriodDuration() - 1);
                                    if (insertPeriod(startCanlendar, endCalendar2, isLocal)) {
                                        addCalendars.add(endCalendar2);
                                    } else {
                                        // When the fallback also fails, the original end, not the
                                        // fallback, is recorded beside the start.
                                        errorCalendars.add(startCanlendar);
                                        errorCalendars.add(endCalendar);
                                    }
                                    // Either way, this start stops looking at later ends, so a
                                    // failed pair is never retried with another end.
                                    isJump = true;
                                    break;
                                }
                            }
                        }
                        Logger2.debug(LOG_TAG, "没找到对应的结束点，自己手动添加结束点");
                        // Reached only when every end is at or before this start, in which case
                        // the end is built from the default length.
                        if (!isJump) {
                            Calendar endCalendar = (Calendar) startCanlendar.clone();
                            endCalendar.add(Calendar.DAY_OF_YEAR, CalendarController.getInstance().getCycleManager().getPeriodDuration() - 1);
                            if (insertPeriod(startCanlendar, endCalendar, isLocal)) {
                                addCalendars.add(endCalendar);
                            } else {
                                // Only the start is recorded, since no server end exists for it.
                                errorCalendars.add(startCanlendar);
                            }
                        }
                    }
                } else {
                    // 有开始点，结束点为空，有基于开始点的新规则
                    Logger2.debug(LOG_TAG, "没有结束点，以开始经期自动构建结束点");
                    for (int itemStart = 0; itemStart < allStartCalendars.length; itemStart++) {
                        // Cloned so the start itself is not moved by the add below.
                        Calendar endCalendar = (Calendar) allStartCalendars[itemStart].clone();
                        endCalendar
                                .add(Calendar.DAY_OF_YEAR,
                                        CalendarController.getInstance()
                                                .getCycleManager()
                                                .getPeriodDuration() - 1);
                        if (insertPeriod(allStartCalendars[itemStart],
                                endCalendar, isLocal)) {
                            addCalendars.add(endCalendar);
                        } else {
                            errorCalendars.add(allStartCalendars[itemStart]);
                        }

                    }
                }
            }
            logCalendars("addCalendarLists", addCalendars);
            logCalendars("errorCalendarLists", errorCalendars);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 插入经期的核心方法，一方面判断是否经期过长，另一方面，判断经期是否与已有经期无交叉
     */
    private boolean insertPeriod(Calendar startCalendar, Calendar endCalendar,
                                 boolean isLocal) {
        // Returns true only when addRecord has been called for the range.
        boolean ret = false;
        int perioeDuration = CalendarHelper.daysBetween(startCalendar, endCalendar);
        // Accepts ends from the start's own day (a one-day period) to max days after it. An end
        // before the start's day is rejected.
        if (perioeDuration <= CalendarController.getInstance().getCycleManager().getMaxPeriodDuration() && perioeDuration >= 0) {
            // 经期判断OK
            if (isLocal) {
                // 以本地为主, 如果与本地有交叉，那么不处理，如果没交叉，那么插入
                boolean isFree = isRangeFree(startCalendar, endCalendar, CalendarController.getInstance().getCycleManager().getMenstrualModels());
                // The overlap check reads the cycle manager's current list, so periods written
                // earlier in the same buildCalendars call also block this range.
                if (isFree) {
                    // 无交叉，可以更新
                    Logger2.debug(LOG_TAG, "若与本地无交叉，直接插入");
                    CalendarController.getInstance().getCycleManager().addRecord(startCalendar, endCalendar, false, false);
                    ret = true;
                } else {
                    Logger2.debug(LOG_TAG, "若与本地经期有交叉，则使用本地的，不处理");
                }
            } else {
                // The three removal passes target, in turn, a local period containing the start,
                // one containing the end, and any starting inside the range. Together they cover a
                // period that straddles either edge or lies wholly inside.
                int id = CalendarHelper.findMenstrualIndexContaining(startCalendar, CalendarController.getInstance().getCycleManager()
                        .getMenstrualModels());
                // 需要先删除经期涉及到的老数据 再插入。
                if (id >= 0) {
                    // 找到本地经期和服务器经期的交点 将其删除，再插入服务器经期
                    CalendarController.getInstance().getCycleManager().removeMenstrualOnDate(
                            CalendarController
                                    .getInstance()
                                    .getCycleManager()
                                    .getMenstrualModels()
                                    .get(id)
                                    .getStartCalendar(), false);
                }
                // The list is fetched again because the removal above may have shifted the
                // indices.
                id = CalendarHelper.findMenstrualIndexContaining(endCalendar, CalendarController.getInstance().getCycleManager()
                        .getMenstrualModels());
                if (id >= 0) {
                    CalendarController.getInstance().getCycleManager().removeMenstrualOnDate(
                            CalendarController
                                    .getInstance()
                                    .getCycleManager()
                                    .getMenstrualModels()
                                    .get(id)
                                    .getStartCalendar(), false);
                }
                // Local periods starting inside the server range are removed as well.
                List<MenstrualModel> enclosed = CalendarController.getInstance().getCycleManager().getMenstrualModels();
                if (enclosed != null) {
                    // Iterates over a copy, so the loop is unaffected if removals change the
                    // returned list. Both bounds are inclusive, so a model starting exactly at
                    // endCalendar's time is removed too.
                    for (MenstrualModel model : new ArrayList<MenstrualModel>(enclosed)) {
                        Calendar modelStart = model.getStartCalendar();
                        if (modelStart != null && modelStart.getTimeInMillis() >= startCalendar.getTimeInMillis()
                                && modelStart.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
                            CalendarController.getInstance().getCycleManager().removeMenstrualOnDate(modelStart, false);
                        }
                    }
                }
                // 不判断交叉，直接插入
                CalendarController.getInstance().getCycleManager().addRecord(startCalendar, endCalendar, false, false);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 判断 给定的时间段，是否完全空闲
     */
    public static boolean isRangeFree(Calendar start, Calendar end,
                                      List<MenstrualModel> menstruals) {
        // 从头一天开始，逐天判断 是否与本地有交叉
        if (start == null || end == null)
            return false;
        // With no stored periods there is nothing to overlap, so any non-null range counts as
        // free.
        if (menstruals == null || menstruals.size() == 0)
            return true;

        // The walk works on a copy, so the caller's start is not advanced, and it keeps start's
        // time of day for the millisecond test below.
        Calendar currentCalendar = (Calendar) start.clone();

        // Steps one day at a time while the current day is not after end, so the cost grows with
        // the number of days times the number of periods. For example, a stored period on days 3–7
        // leaves days 1–2 free, but the range 1–3 fails when the walk reaches day 3.
        while (CalendarHelper.daysBetween(currentCalendar, end) >= 0) {
            long currentSeeMilles = currentCalendar.getTimeInMillis();
            // 判断currentCalendar 是否存在一个 经期，
            for (int itemMenstruals = 0; itemMenstruals < menstruals.size(); itemMenstruals++) {
                MenstrualModel dbMenstrualModel = menstruals.get(itemMenstruals);
                // Matching either stored endpoint by date catches a same-day overlap that the
                // millisecond test misses, such as a stored start later in the day than the walk's
                // time.
                if (CalendarHelper.isSameCalendarDate(currentCalendar,
                        dbMenstrualModel.getStartCalendar())
                        || CalendarHelper.isSameCalendarDate(currentCalendar,
                        dbMenstrualModel.getEndCalendar())) {
                    return false;
                }

                // A stored period with no end counts as running on indefinitely, so every day from
                // its start onward is taken.
                if (dbMenstrualModel.getStartCalendar().getTimeInMillis() <= currentSeeMilles
                        && (dbMenstrualModel.getEndCalendar() == null || currentSeeMilles <= dbMenstrualModel
                        .getEndCalendar().getTimeInMillis())) {
                    return false;
                }
            }
            currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return true;
    }

    /**
     * Copies references in list order; the Calendar objects themselves are shared with the list.
     */
    public static Calendar[] toCalendarArray(List<Calendar> calendars) {
        Calendar[] calendarsArray = new Calendar[calendars.size()];
        for (int itemCalendar = 0; itemCalendar < calendars.size(); itemCalendar++) {
            calendarsArray[itemCalendar] = calendars.get(itemCalendar);
        }
        return calendarsArray;
    }

    /**
     * 对calendar进行排序
     */
    public static Calendar[] sortCalendars(Calendar[] calendars) {
        Calendar temp;
        // This is an insertion sort done in place: each element is swapped backward while it is
        // earlier than its neighbour, giving ascending order by milliseconds. Equal times are
        // never swapped, so they keep their input order. The same array is returned, and
        // addCalendar never stores null, so its elements are non-null.
        for (int i = 1; i < calendars.length; i++) {// 这是比较多少轮
            for (int j = i; j > 0; j--) {
                if (calendars[j].getTimeInMillis() < calendars[j - 1]
                        .getTimeInMillis()) {
                    temp = calendars[j - 1];
                    calendars[j - 1] = calendars[j];
                    calendars[j] = temp;
                }
            }
        }
        return calendars;
    }

    /**
     * 将日期转换成字符串，用于显示
     */
    public static String joinCalendars(List<Calendar> calendars) {
        // Joins the formatted dates with commas and no spaces, so an empty list gives an empty
        // string and two dates give "first,second".
        String values = "";
        for (int itemCalendar = 0; itemCalendar < calendars.size(); itemCalendar++) {
            if (itemCalendar == 0) {
                values += CalendarHelper.formatDate(calendars
                        .get(itemCalendar));
            } else {
                values += "," + CalendarHelper.formatDate(calendars
                        .get(itemCalendar));
            }
        }
        return "" + values;
    }
}
