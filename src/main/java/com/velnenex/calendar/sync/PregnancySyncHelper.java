/*
 * Reconciles per-day pregnancy switches received during a sync with the local pregnancy list and
 * writes the result through the pregnancy manager. The constructor loads the local list once and
 * fixes hasLocalPregnancy, which chooses the path taken by every later method. Callers feed days
 * through classifyCalendar, which fills the change and delete lists used by applyChanges, or
 * through putDateSwitch, which fills dateSwitches for commitChanges. Days that cannot be applied
 * gather in errorCalendars and are read through collectErrorCalendars after the apply step. All of
 * these lists persist across calls on the same instance.
 */
package com.velnenex.calendar.sync;

import android.content.Context;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.trace.TraceDataControl;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PregnancySyncHelper {
    private static final String TAG = "PregnancySyncHelper";

    /**
     * Returned by collectErrorCalendars; each call appends the current errorCalendars again, so
     * calling it twice repeats those days in the same list.
     */
    private List<Calendar> outputCalendars = new ArrayList<>();
    /**
     * Days that could not be applied: start deletions with no matching local pregnancy, days
     * chosen to replace a local end, start days dropped by syncPregnancies, unconsumed change days
     * and all yuchan deletions.
     */
    private List<Calendar> errorCalendars = new ArrayList<>();

    private Context context;

    private List<PregnancyModel> pregnancies;

    /**
     * Set only in the constructor, so a pregnancy removed later by deleteOverlappingPregnancy does
     * not switch the helper to the no-local path.
     */
    private boolean hasLocalPregnancy = false;

    public PregnancySyncHelper(Context context) {
        // The application context keeps this reference independent of any activity that created
        // the helper.
        this.context = context.getApplicationContext();
        // deleteOverlappingPregnancy removes entries from this same list object, so
        // isNotInPregnancy stops seeing a deleted pregnancy in later iterations of
        // syncPregnancies.
        pregnancies = CalendarController.getInstance().getPregnancyManager().getPregnancyList();
        hasLocalPregnancy = pregnancies.size() > 0;

    }

    /**
     * Meant to be read after applyChanges, which is where most error days are added.
     */
    public List<Calendar> collectErrorCalendars() {
        outputCalendars.addAll(errorCalendars);
        return outputCalendars;
    }

    /**
     * Raw switch values keyed by day; iteration follows ReverseCalendarComparator, and
     * buildPregnancies depends on that order because each start switch closes the pregnancy built
     * before it.
     */
    private Map<Calendar, Integer> dateSwitches = new TreeMap<>(new ReverseCalendarComparator());
    /**
     * Returns false and records nothing for a null switch, otherwise true. Without local
     * pregnancies every flagged day is filed as a change; with local data only days whose switch
     * differs from the local flags are filed, as either changes or deletions of local days.
     */
    public boolean classifyCalendar(Calendar dateCalendar, CalendarRecordModel dailySwitch) {
        if (dailySwitch == null) {
            return false;
        }
        Logger2.log(TAG, "--->check Calendar:" + dateCalendar.getTime().toLocaleString() + " switch:" + dailySwitch.getmPregnancy());
        Logger2.log(TAG, "--->check Calendar mLocalPregnancyExist:" + hasLocalPregnancy);

        // A single day can land in several change lists when its switch carries more than one
        // flag.
        if (!hasLocalPregnancy) {
            if (dailySwitch.hasPregnancyStatus()) {
                if (dailySwitch.isPregnancyStart()) {
                    Logger2.log(TAG, "\u5b55\u671f\u5f00\u59cb");
                    startChanges.add(dateCalendar);
                }
                if (dailySwitch.isPregnancyEnd()) {
                    Logger2.log(TAG, "\u5b55\u671f\u7ed3\u675f");
                    endChanges.add(dateCalendar);
                }
                if (dailySwitch.isPregnancyYuChanQi()) {
                    Logger2.log(TAG, "\u9884\u4ea7\u671f");
                    yuchanChanges.add(dateCalendar);
                }
                if (dailySwitch.isPregnancyBabyOut()) {
                    Logger2.log(TAG, "\u5b9d\u5b9d\u51fa\u751f");
                    babyOutChanges.add(dateCalendar);
                }
            }
        Logger2.log("check pStartChangeList", startChanges.size()+"");
        Logger2.log("check pEndChangeList", endChanges.size()+"");
        Logger2.log("check pYucChangeList", yuchanChanges.size()+"");
     } else {
            // [1]: pregnancy flags of the local data on this day
            int[] all = CalendarHelper.getPregnancyStatusAt(dateCalendar, pregnancies);
            // Equality is on the whole switch value, so any difference in bits sends the day into
            // the branches below.
            if (dailySwitch.getmPregnancy() != all[1]) {
                Logger2.log(TAG, "--->check Calendar 5");
                // Unlike the no-local path, baby-out days are not collected here.
                if (dailySwitch.hasPregnancyStatus()) {
                    Logger2.log(TAG, "--->check Calendar 6");
                    if (dailySwitch.isPregnancyEnd()) {
                        Logger2.log(TAG, "--->check Calendar 7");
                        endChanges.add(dateCalendar);
                    }
                    if (dailySwitch.isPregnancyYuChanQi()) {
                        Logger2.log(TAG, "--->check Calendar 8");
                        yuchanChanges.add(dateCalendar);
                        // A yuchan day that is locally an end day schedules that local end for
                        // deletion.
                        if ((all[1] & 0x40) > 0) {
                            Logger2.log(TAG, "--->check Calendar 9");
                            endDeletes.add(dateCalendar);
                        }
                    }
                    if (dailySwitch.isPregnancyStart()) {
                        startChanges.add(dateCalendar);
                    }
                } else {
                    // The incoming day has no pregnancy status, so every local start, end or
                    // yuchan flag on it is scheduled for deletion.
                    Logger2.log(TAG, "--->check Calendar 13");
                    if ((all[1] & 0x20) > 0) {
                        Logger2.log(TAG, "--->check Calendar 14");
                        startDeletes.add(dateCalendar);
                    }
                    if ((all[1] & 0x40) > 0) {
                        Logger2.log(TAG, "--->check Calendar 15");
                        endDeletes.add(dateCalendar);
                    }
                    if ((all[1] & 0x80) > 0) {
                        Logger2.log(TAG, "--->check Calendar 16");
                        yuchanDeletes.add(dateCalendar);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Logs every calendar of the list.
     *
     * @param tag
     * @param arrayList
     */
    private void logCalendars(String tag, List<Calendar> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            Logger2.log(TAG + ":" + tag, i + " --> " + arrayList.get(i).getTime().toLocaleString());
        }
    }

    /**
     * Change lists hold days the incoming data flags; delete lists hold days whose local flag the
     * incoming data drops. They are package-private and filled only by classifyCalendar.
     */
    List<Calendar> startChanges = new ArrayList<>();
    List<Calendar> endChanges = new ArrayList<>();
    List<Calendar> yuchanChanges = new ArrayList<>();
    List<Calendar> babyOutChanges = new ArrayList<>();
    List<Calendar> startDeletes = new ArrayList<>();
    List<Calendar> endDeletes = new ArrayList<>();
    List<Calendar> yuchanDeletes = new ArrayList<>();
    /**
     * With no local data the change lists go straight to syncPregnancies. Otherwise deletions are
     * reconciled first and syncPregnancies then adds pregnancies from whatever changes remain;
     * both paths finish by reporting yuchan deletions and calling fixApplicationMode.
     */
    public void applyChanges() {
        Logger2.log("pStartChangeList", startChanges.size()+"");
        Logger2.log("pEndChangeList", endChanges.size()+"");
        Logger2.log("pYucChangeList", yuchanChanges.size()+"");
        Logger2.log("pStartDelList", startDeletes.size()+"");
        Logger2.log("pEndDelList", endDeletes.size()+"");
        Logger2.log("pYucDelList", yuchanDeletes.size()+"");

        if (!hasLocalPregnancy) {
            Logger2.log(TAG, "build -->mLocalPregnancyExist:" + hasLocalPregnancy);
            syncPregnancies();
        } else {

            // When a deleted start belongs to a local pregnancy, that pregnancy's end and yuchan
            // deletions are dropped from their lists, so the end-replacement step below does not
            // act on them.
            if (startDeletes.size() > 0) {
                Logger2.log(TAG, "build -->pStartDelList.size() > 0");
                for (int i = 0; i < startDeletes.size(); i++) {
                    PregnancyModel cp = CalendarController.getInstance().getPregnancyManager().findPregnancyByStart(startDeletes.get(i));
                    if (cp != null) {
                        for (int j = 0; j < endDeletes.size(); j++) {
                            if (CalendarHelper.isSameCalendarDate(cp.getCalendarEnd(), endDeletes.get(j))) {
                                Logger2.log(TAG, "build -->pStartDelList.size() > 0  pEndDelList.remove(j)");
                                endDeletes.remove(j);
                            }
                        }
                        for (int j = 0; j < yuchanDeletes.size(); j++) {
                            if (CalendarHelper.isSameCalendarDate(cp.getCalendarYuchan(), yuchanDeletes.get(j))) {
                                Logger2.log(TAG, "build -->pStartDelList.size() > 0  pYucDelList.remove(j)");
                                yuchanDeletes.remove(j);
                            }
                        }
                    } else {
                        Logger2.log(TAG, "build -->pStartDelList.size() > 0  errorCalendarLists.add(pStartDelList.get(i))");
                        // No local pregnancy begins on this day, so the deletion cannot be matched
                        // and is reported instead.
                        errorCalendars.add(startDeletes.get(i));
                    }
                }
            }
            // Each remaining end deletion is paired with the end change nearest in absolute days,
            // and the manager moves the local end to that day. Example: deleted end on day 10, end
            // changes on days 3, 12 and 20 give distances 7, 2 and 10, so day 12 (index 1) is
            // chosen and removed from endChanges. With no end changes the deletion is left as it
            // is.
            if (endDeletes.size() > 0) {
                Logger2.log(TAG, "build -->pEndDelList.size() > 0");
                for (int i = 0; i < endDeletes.size(); i++) {
                    if (endChanges.size() > 0) {
                        Calendar validCalendar = endChanges.get(0);
                        int daysLee = CalendarHelper.daysBetween(endDeletes.get(i), endChanges.get(0));
                        int validIndex = 0;
                        for (int j = 1; j < endChanges.size(); j++) {
                            int lst = Math.abs(CalendarHelper.daysBetween(endDeletes.get(i), endChanges.get(j)));
                            if (lst < Math.abs(daysLee)) {
                                validCalendar = (Calendar) endChanges.get(j).clone();
                                daysLee = lst;
                                validIndex = j;
                            }
                        }
                        if (validIndex > 0) {
                            Logger2.log(TAG, "build -->pEndDelList.size() > 0  pEndChangeList.remove(j)");
                            endChanges.remove(validIndex);
                        }
                        // Argument order is the new end first, then the local end being replaced.
                        CalendarController.getInstance().getPregnancyManager().replacePregnancyEnd(validCalendar, endDeletes.get(i));
                        errorCalendars.add(validCalendar);
                    }
                }
            }
            // Yuchan deletions are not applied to local data on this path; they only reach
            // errorCalendars after this branch.
            if (yuchanDeletes.size() > 0) {
                Logger2.log(TAG, "you must be kidding me");
            }
            // Runs after the deletions so its isNotInPregnancy checks see the moved ends.
            syncPregnancies();
        }
        errorCalendars.addAll(yuchanDeletes);
        CalendarController.getInstance().fixApplicationMode();
    }

    /**
     * Bit flags of the pregnancy start, end, baby-out and due dates that fall on the given day.
     * @param dateCalendar
     * @return
     */
    public static int computePregnancyFlags(Calendar dateCalendar, List<PregnancyModel> pregnancies) {
        // Bits are OR-ed over every pregnancy: 0x20 start, 0x40 end, 0x80 yuchan, and 0x100 when
        // the end day belongs to a baby-out pregnancy. Example: a day that is one pregnancy's
        // baby-out end and another's start gives 0x20 | 0x40 | 0x100 = 0x160. A null or empty list
        // gives 0.
        int state = 0;
        if (pregnancies == null || pregnancies.size() == 0)
            return state;
        for (int i=0; i<pregnancies.size(); i++) {
            PregnancyModel pregnancyModel = pregnancies.get(i);
            // A zero dayDifference counts as the same day, whatever the times of day.
            int isSameStart = CalendarHelper.dayDifference(pregnancyModel.getCalendarStart(), dateCalendar);
            if (isSameStart == 0) {
                state = state | 0x20;
            }
            if (CalendarHelper.dayDifference(pregnancyModel.getCalendarEnd(), dateCalendar) == 0) {
                state = state | 0x40;
                if(pregnancyModel.isBabyOut()){
                    state |= 0x100;
                }
            }
            if (CalendarHelper.dayDifference(pregnancyModel.getCalendarYuchan(), dateCalendar) == 0) {
                state = state | 0x80;
            }
        }

        return state;
    }

    /**
     * Stores the raw switch for commitChanges; a later day that compares equal under the map's
     * comparator overwrites the earlier value. Returns false when either argument is null.
     */
    public boolean putDateSwitch(Calendar dateCalendar, CalendarRecordModel dailySwitch) {
        if (dateCalendar != null && dailySwitch != null) {
            dateSwitches.put(dateCalendar, dailySwitch.getmPregnancy());
            return true;
        }
        return false;
    }


    /**
     * Without local pregnancies, rebuilds them from dateSwitches alone. Otherwise overlays the
     * incoming switches on a day-to-switch map made from the local pregnancies and saves only if
     * some day differs. Always returns true, whether or not anything changed.
     */
    public boolean commitChanges() {
        boolean isChanged = false;
        if (!hasLocalPregnancy) {
            saveSwitches(dateSwitches);
        } else {
            Map<Calendar, Integer> calendarPregnancyMap = CalendarController.getInstance().getPregnancyManager().toPregnancySwitchMap(pregnancies);
            Map<Calendar, Integer> mergedMap = new TreeMap<>(new ReverseCalendarComparator());
            mergedMap.putAll(calendarPregnancyMap);
            Iterator pSwitchIt1 = dateSwitches.entrySet().iterator();
            while (pSwitchIt1.hasNext()) {
                Map.Entry<Calendar, Integer> newPSwitch = (Map.Entry<Calendar, Integer>) pSwitchIt1.next();
                Calendar newPDate = newPSwitch.getKey();
                // Only bits inside SWITCH_PREGNANCY_MASK are compared and saved; other bits never
                // count as a change.
                int newPSwitchValue = newPSwitch.getValue() & CalendarRecordModel.SWITCH_PREGNANCY_MASK;
                if (newPDate != null) {
                    Iterator pSwitchIt = calendarPregnancyMap.entrySet().iterator();
                    boolean pDateExists = false;
                    while (pSwitchIt.hasNext()) {
                        Map.Entry<Calendar,Integer> pSwitchChecked = (Map.Entry<Calendar,Integer>) pSwitchIt.next();
                        Calendar pDateChecked = pSwitchChecked.getKey();
                        int pSwitchValueChecked = pSwitchChecked.getValue();
                        // Days are matched by dayDifference, not map key equality, and the
                        // existing key is reused so the merged map gets no second entry for the
                        // same day.
                        if (pDateChecked != null && CalendarHelper.dayDifference(newPDate, pDateChecked) == 0) {
                            pDateExists = true;
                            if(newPSwitchValue != pSwitchValueChecked){
                                // A masked value of 0 also replaces the local value, which clears
                                // that day's pregnancy flags.
                                mergedMap.put(pDateChecked, newPSwitchValue);
                                isChanged = true;
                            }
                            break;
                        }
                    }
                    if (pDateExists == false) {
                        mergedMap.put(newPDate, newPSwitchValue);
                        isChanged = true;
                    }
                }
            }
            // Skipping the save when nothing differs avoids rewriting the stored pregnancies with
            // identical data.
            if (isChanged) {
                saveSwitches(mergedMap);
            }
        }
        CalendarController.getInstance().fixApplicationMode();
        return true;
    }

    /**
     * Saves first, then refreshes trace values so they are recomputed from the new pregnancies.
     */
    private void saveSwitches(Map<Calendar, Integer> mergedMap) {
        List<PregnancyModel> mergedPregnancies = buildPregnancies(mergedMap);
        CalendarController.getInstance().getPregnancyManager().savePregnancies(mergedPregnancies);
        TraceDataControl.getInstance().refreshDateValues();
    }

    /**
     * Builds the pregnancies from the daily pregnancy switches.
     *
     * @param infoSwitches
     * @return
     */
    private List<PregnancyModel> buildPregnancies(Map<Calendar, Integer> infoSwitches) {
        // Walks the switches in map order: a start switch closes the current pregnancy through
        // addValidPregnancy and opens a new one, while end, yuchan and baby-out switches attach to
        // the open one. Entries before the first start are ignored; a null map gives an empty
        // list.
        List<PregnancyModel> results = new ArrayList<>();
        if (infoSwitches == null)
            return results;
        // One record instance is reused only to decode each day's flags.
        CalendarRecordModel aDailySwitch = new CalendarRecordModel();
        PregnancyModel aPregnancy = null;
        for (Map.Entry<Calendar, Integer> entry : infoSwitches.entrySet()) {
            if (entry.getKey()==null || entry.getValue()==null)
                continue;
            // Cloned so the built pregnancies do not share Calendar objects with the map keys.
            Calendar dateCalendar = (Calendar) entry.getKey().clone();
            int flag = entry.getValue();
            aDailySwitch.setmCalendar(dateCalendar);
            aDailySwitch.setmPregnancy(flag);
            if (aDailySwitch.isPregnancyStart()) {
                // a new start closes the previous pregnancy
                addValidPregnancy(results, aPregnancy);
                aPregnancy = new PregnancyModel();
                aPregnancy.setCalendarStart(dateCalendar);
            } else {
                if (aPregnancy != null) {
                    if (aPregnancy.getCalendarStart() != null) {
                        // Once a pregnancy is marked baby-out, later end switches no longer move
                        // its end; the baby-out day itself always goes through chooseEndDate.
                        if (aDailySwitch.isPregnancyEnd() && !aPregnancy.isBabyOut()) {
                            aPregnancy.setCalendarEnd(chooseEndDate(aPregnancy.getCalendarStart(), aPregnancy.getCalendarEnd(), dateCalendar));
                        }
                        if (aDailySwitch.isPregnancyYuChanQi() ) {
                            aPregnancy.setCalendarYuchan(chooseEndDate(aPregnancy.getCalendarStart(), aPregnancy.getCalendarYuchan(), dateCalendar));
                        }
                        if(aDailySwitch.isPregnancyBabyOut()){
                            aPregnancy.setBabyOut(true);
                            aPregnancy.setCalendarEnd(chooseEndDate(aPregnancy.getCalendarStart(), aPregnancy.getCalendarEnd(), dateCalendar));
                            aPregnancy.setbOpen(false);
                        }
                        if(CalendarHelper.dayDifference(Calendar.getInstance(), aPregnancy.getCalendarEnd()) > 0){
                            aPregnancy.setbOpen(true);
                        }
                    }
                }
            }
        }
        //Leftover
        if (aPregnancy!=null && !results.contains(aPregnancy)) {
            addValidPregnancy(results, aPregnancy);
        }
        // Every pregnancy but the last is forced closed; only the last can stay open.
        if(results != null && results.size() > 0){
            for(int i = 0; i < results.size() ;i++){
                if(i != results.size() -1){
                    results.get(i).setbOpen(false);
                }else{
                    // only the last pregnancy may stay open
                    PregnancyModel pregnancy = results.get(i) ;
                    // For the last pregnancy, when an end is set and getDaysBetween(end, today) is
                    // non-negative, it is opened only if it spans at least 197 days and is not
                    // baby-out, otherwise it keeps the flag set in the loop. Example: a 200-day
                    // span without baby-out is opened; a 150-day span keeps its earlier value. A
                    // null end, or a negative result, opens it.
                    if(pregnancy.getCalendarEnd() != null && DateUtil.getDaysBetween(pregnancy.getCalendarEnd(), Calendar.getInstance()) >= 0 ){
                        if( DateUtil.getDaysBetween(pregnancy.getCalendarStart(),pregnancy.getCalendarEnd()) >= 197 && !pregnancy.isBabyOut()){
                            pregnancy.setbOpen(true);
                        }
                    }else{
                        pregnancy.setbOpen(true);
                    }
                }

            }

        }
        return results;
    }

    /**
     * Whether the span from start to end is longer than 294 days.
     * @param startTimes
     * @param endTimes
     * @return
     */
    private boolean isSpanExceeded(Calendar startTimes, Calendar endTimes) {
        // Null on either side gives false. The bound is strict: 295 days gives true, 294 gives
        // false.
        if(startTimes==null || endTimes==null){
            return false;
        }
        if(DateUtil.getDaysBetween(startTimes, endTimes) > 294){
            return true;
        }
        return false;
    }

    /**
     * Keeps the current end date if the new one is too far from the start.
     * @param startTimes
     * @param endTimes
     * @return
     */
    private Calendar chooseEndDate(Calendar startTimes, Calendar endTimes, Calendar e){
        // The current end is kept only when one exists; with no current end, the far day is
        // accepted anyway. Example: start on day 0, current end day 280, new day 300 keeps 280;
        // with no current end, 300 is returned.
        if(endTimes != null && isSpanExceeded(startTimes, e)){
            return endTimes;
        }
        return e;
    }

    /**
     * Adds the pregnancy if it has a start, an end or due date, and is not in the future.
     * @param pregnancies
     * @param p
     */
    private void addValidPregnancy(List<PregnancyModel> pregnancies, PregnancyModel p) {
        // Rejects a pregnancy that is null, has no start, has neither end nor yuchan, has a start
        // for which dayDifference from today is positive, or is baby-out with a positive
        // dayDifference from today to its end.
        if (p == null ||
                p.getCalendarStart() == null ||
                (p.getCalendarEnd() == null && p.getCalendarYuchan() == null) ||
                CalendarHelper.dayDifference(Calendar.getInstance(), p.getCalendarStart()) > 0||
                (CalendarHelper.dayDifference(Calendar.getInstance(), p.getCalendarEnd()) > 0 && p.isBabyOut()))
            return;
        // Afterwards both end and yuchan are non-null: a missing one copies the other, so a
        // pregnancy with only a yuchan on day 280 also ends on day 280.
        if (p.getCalendarYuchan() == null){
            p.setCalendarYuchan(p.getCalendarEnd());
        }
        if (p.getCalendarEnd() == null){
            p.setCalendarEnd(p.getCalendarYuchan());
        }
        pregnancies.add(p);
    }

    /**
     * Builds new pregnancies from the change lists: each accepted start is paired with an end and
     * a yuchan day, optionally replaced by a baby-out day, and added through the manager. Days
     * consumed this way leave their lists, and everything left is reported as an error. Any
     * exception is only printed, so pregnancies already added stay.
     */
    private void syncPregnancies() {
        try {
            // Iterates backwards so remove(i) never shifts an index that is still to be visited.
            for (int i = startChanges.size() - 1; i >= 0; i--) {
                if (CalendarHelper.daysBetween(startChanges.get(i), Calendar.getInstance()) < 0) {
                    errorCalendars.add(startChanges.remove(i));
                    Logger2.log(TAG, "addNewPregnancy -->errorCalendarLists");
                }
            }
            // Nothing is built unless at least one start and one yuchan day exist; the leftovers
            // are still reported below.
            if ( startChanges.size() > 0  && yuchanChanges.size() > 0) {
                if(endChanges.size() == 0){
                    // With no end days, the yuchan days serve as end candidates too.
                    endChanges.addAll(yuchanChanges);
                }

                // findFirstAfter and findLastAfter scan these sorted arrays in index order, so the
                // sort decides which days are picked.
                Calendar[] pStarts = MenstrualSyncHelper.sortCalendars(MenstrualSyncHelper.toCalendarArray(startChanges));
                Calendar[] pEnds = MenstrualSyncHelper.sortCalendars(MenstrualSyncHelper.toCalendarArray(endChanges));
                Calendar[] pYucs = MenstrualSyncHelper.sortCalendars(MenstrualSyncHelper.toCalendarArray(yuchanChanges));
                Calendar[] pBabyOut = MenstrualSyncHelper.sortCalendars(MenstrualSyncHelper.toCalendarArray(babyOutChanges));
                Logger2.log(TAG, pStarts.length + "  ..  " + pEnds.length + "  ..  " + pYucs.length + " .. " + pBabyOut.length);

                for (int i = 0; i < pStarts.length; i++) {
                    Calendar startCalendar = pStarts[i];

                    if (isNotInPregnancy(startCalendar)) {
                        Logger2.log(TAG, "addNewPregnancy -->isPregnancyAvailableStick");
                        // Indexing pEnds and pYucs by i can run past their length when they are
                        // shorter than pStarts; the catch keeps that from stopping the loop.
                        try {
                            Logger2.log(TAG, "---->\u4e0d\u5728\u5b55\u671f\u5185:" + startCalendar.getTime().toLocaleString() + " endCalendar:" + pEnds[i].getTime().toLocaleString() + "yucCalendar:" + pYucs[i].getTime().toLocaleString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The end is the first entry after the start and the yuchan the last one
                        // after it. Example: with pEnds holding a day before the start, then days
                        // b and c after it, the end is b.
                        Calendar endCalendar = findFirstAfter(pStarts[i], pEnds);
                        Calendar yucCalendar = findLastAfter(pStarts[i], pYucs);
                        if (endCalendar != null && yucCalendar != null) {
                            Logger2.log(TAG, "addNewPregnancy -->endCalendar != null && yucCalendar != null");
                            // All three days must lie outside every local pregnancy, checked over
                            // the start-to-yuchan span.
                            if (isNotInPregnancy(endCalendar) && isNotInPregnancy(yucCalendar)) {
                                Logger2.log(TAG, "addNewPregnancy -->isPregnancyAvailableStick(endCalendar) && isPregnancyAvailableStick(yucCalendar)");
                                boolean isBabyFound = false;
                                if (babyOutChanges != null && babyOutChanges.size() > 0) {
                                    // A baby-out day found for this start replaces the chosen end
                                    // and marks the pregnancy closed.
                                    Object[] result = findMatchingIndex(i, pStarts, pBabyOut, startCalendar);
                                    isBabyFound = (boolean) result[0];
                                    int n = (int) result[1];
                                    if (isBabyFound && n >= 0 && babyOutChanges != null) {
                                        endCalendar = pBabyOut[n];
                                    }
                                }
                                // Stays open when no baby-out was found, or when daysBetween from
                                // today to the end is positive.
                                boolean isOpen = !isBabyFound;
                                if (CalendarHelper.daysBetween(Calendar.getInstance(), endCalendar) > 0) {
                                    Logger2.log(TAG, "addNewPregnancy -->isOpen = true");
                                    isOpen = true;
                                }
                                // Only the last start in pStarts may be saved as baby-out or open;
                                // earlier pregnancies are always passed false for both.
                                CalendarController.getInstance().getPregnancyManager().addPregnancy(
                                        pStarts[i], endCalendar, yucCalendar, (i == pStarts.length - 1 && isBabyFound ) ? true : false, (i == pStarts.length - 1 && isOpen) ? true : false
                                );
                                // Consumed days are removed so they are not reported as errors
                                // below.
                                startChanges.remove(startCalendar);
                                endChanges.remove(endCalendar);
                                yuchanChanges.remove(yucCalendar);
                            }// end if
                        }// end if
                    } else if(SynchroController.getInstance().isSyncEnabled()) {
                        // the server data wins: delete the overlapping local pregnancy and add the new one
                        Logger2.log(TAG, "---->\u5982\u679c\u4f7f\u7528\u4e86\u670d\u52a1\u7aef\u65b0\u63a5\u53e3\uff0c\u4ee5\u670d\u52a1\u7aef\u4e3a\u4e3b,\u5220\u9664\u5bf9\u5e94\u7684\u5b55\u671f\uff0c\u52a0\u5165\u65b0\u7684\u5b55\u671f");
                        // The local pregnancy is removed from both the list and the manager before
                        // the checks below, so they no longer treat this span as occupied.
                        deleteOverlappingPregnancy(startCalendar);
                        Calendar endCalendar = findFirstAfter(pStarts[i], pEnds);
                        Calendar yucCalendar = findLastAfter(pStarts[i], pYucs);
                        if (endCalendar != null && yucCalendar != null) {
                            Logger2.log(TAG, "addNewPregnancy -->endCalendar != null && yucCalendar != null");
                            if (isNotInPregnancy(endCalendar) && isNotInPregnancy(yucCalendar)) {
                                Logger2.log(TAG, "addNewPregnancy -->isPregnancyAvailableStick(endCalendar) && isPregnancyAvailableStick(yucCalendar)");
                                boolean isBabyFound = false;
                                if (babyOutChanges != null && babyOutChanges.size() > 0) {
                                    Object[] result = findMatchingIndex(i, pStarts, pBabyOut, startCalendar);
                                    isBabyFound = (boolean) result[0];
                                    int n = (int) result[1];
                                    if (isBabyFound && n >= 0 && babyOutChanges != null) {
                                        endCalendar = pBabyOut[n];
                                    }
                                }
                                boolean isOpen = !isBabyFound;
                                if (CalendarHelper.daysBetween(Calendar.getInstance(), endCalendar) > 0) {
                                    Logger2.log(TAG, "addNewPregnancy -->isOpen = true");
                                    isOpen = true;
                                }
                                CalendarController.getInstance().getPregnancyManager().addPregnancy(
                                        pStarts[i], endCalendar, yucCalendar, (i == pStarts.length - 1 && isBabyFound ) ? true : false, (i == pStarts.length - 1 && isOpen) ? true : false
                                );
                                startChanges.remove(startCalendar);
                                endChanges.remove(endCalendar);
                                yuchanChanges.remove(yucCalendar);
                            }// end if
                        }// end if
                    }

                }
            }// end if
            // Whatever was not consumed, including starts skipped above, ends up in
            // errorCalendars.
            errorCalendars.addAll(startChanges);
            errorCalendars.addAll(endChanges);
            errorCalendars.addAll(yuchanChanges);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns {found, index}: the first baby-out day with a positive dayDifference from this start
     * and, when a next start exists, a positive dayDifference to it. Example: starts s0, s1 and
     * baby-outs b0, b1 with only b1 between them returns {true, 1} for s0. When nothing matches,
     * index is length minus 1 and found is false.
     */
    private Object[] findMatchingIndex(int i, Calendar[] pStarts,  Calendar[] pBabyOut, Calendar startCalendar) {
        boolean isBabyFound=false;
        int n = -1;
        Object[] result = new Object[2];
        Calendar nextStartCalendar;
        if(i+1<pStarts.length){
            nextStartCalendar = pStarts[i+1];
        } else {
            nextStartCalendar = null;
        }
        for (Calendar babyOut : pBabyOut) {
            n++;
            if (nextStartCalendar != null) {
                if (CalendarHelper.dayDifference(startCalendar, babyOut) > 0 &&
                        CalendarHelper.dayDifference(babyOut, nextStartCalendar)>0) {
                    isBabyFound = true;
                    break;
                }
            } else {
                if (CalendarHelper.dayDifference(startCalendar, babyOut) > 0) {
                    isBabyFound = true;
                    break;
                }
            }
        }
        result[0] = isBabyFound;
        result[1] = n;
        return result;
    }

    /**
     * Whether the day lies outside every local pregnancy.
     * @param dateCalendar
     * @return
     */
    private boolean isNotInPregnancy(Calendar dateCalendar) {
        // A null day counts as inside, so a missing end or yuchan never qualifies; with no local
        // pregnancies every day is outside. The span checked runs from start to yuchan inclusive;
        // the end date is not consulted.
        if (dateCalendar == null)
            return false;
        if (pregnancies==null || pregnancies.size()==0)
            return true;
        long ms = dateCalendar.getTimeInMillis();
        for(int i=0; i<pregnancies.size(); i++) {
            PregnancyModel p = pregnancies.get(i);
            if (CalendarHelper.isSameCalendarDate(dateCalendar, p.getCalendarStart()) ||
                    CalendarHelper.isSameCalendarDate(dateCalendar, p.getCalendarYuchan()) ||
                    p.getCalendarStart().getTimeInMillis() <= ms && ms <= p.getCalendarYuchan().getTimeInMillis()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Deletes the first local pregnancy that contains the day.
     * @param dateCalendar
     */
    private void deleteOverlappingPregnancy(Calendar dateCalendar) {
        // Only the first local pregnancy whose start-to-yuchan span contains the day is deleted,
        // and the match compares milliseconds only.
        if (dateCalendar == null || pregnancies==null || pregnancies.size()==0)
            return;
        long ms = dateCalendar.getTimeInMillis();
        for(int i=0; i<pregnancies.size(); i++) {
            final PregnancyModel p = pregnancies.get(i);
            if(p.getCalendarStart().getTimeInMillis() <= ms && ms <= p.getCalendarYuchan().getTimeInMillis()){
                Logger2.log(TAG, "\u5220\u9664\u5b55\u671f2\uff1a" + p.getCalendarStart().getTime().toLocaleString());
                pregnancies.remove(i);
                CalendarController.getInstance().getPregnancyManager().deletePregnancy(p.getCalendarStart());
                return;
            }
        }
    }

    /**
     * First calendar of the array that is later than the given day.
     * @param dateCalendar
     * @param endCalendars
     */
    private Calendar findFirstAfter(Calendar dateCalendar, Calendar[] endCalendars) {
        // Strictly later by milliseconds; returns null when no entry qualifies.
        for (int i = 0; i < endCalendars.length; i++) {
            if (endCalendars[i].getTimeInMillis() > dateCalendar.getTimeInMillis()) {
                return endCalendars[i];
            }
        }
        return null;
    }

    /**
     * Last calendar of the array that is later than the given day.
     * @param dateCalendar
     * @param yucCalendars
     */
    private Calendar findLastAfter(Calendar dateCalendar, Calendar[] yucCalendars) {
        // Scans from the last index down, so it returns the highest-indexed entry later than the
        // day, or null.
        for (int i = yucCalendars.length-1; i >= 0; i--) {
            if (yucCalendars[i].getTimeInMillis() > dateCalendar.getTimeInMillis()) {
                return yucCalendars[i];
            }
        }
        return null;
    }


    /**
     * Returns the flag bits of computePregnancyFlags unchanged.
     */
    public static int countOf(Calendar dateCalendar, List<PregnancyModel> pregnancies) {
        return computePregnancyFlags(dateCalendar, pregnancies);
    }
}
