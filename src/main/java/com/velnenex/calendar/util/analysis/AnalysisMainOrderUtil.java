/*
 * Builds the analysis helpers for the current mode and puts them in display order. loadHelpers
 * resets the list and the map, then dispatchHelpers fills the map with one helper per TYPE
 * constant and picks a type-id array by mode, or by the baby birthday in mode 3.
 * sortAndNotifyHelpers takes the helpers named in that array and sorts them inside an
 * AsyncTaskManager task. When the task finishes, it swaps them into the shared helpers list and
 * posts a CalendarMessages event. getHelper reads the map, which is filled before the list.
 */
package com.velnenex.calendar.util.analysis;

import android.content.Context;

import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.activity.main.AnalysisMainChouchouHelper;
import com.velnenex.calendar.activity.main.AnalysisMainGrowthHelper;
import com.velnenex.calendar.activity.main.AnalysisMainLactationHelper;
import com.velnenex.calendar.activity.main.BabySymptomHelper;
import com.velnenex.calendar.activity.main.HabitAnalysisHelper;
import com.velnenex.calendar.activity.main.LoveAnalysisHelper;
import com.velnenex.calendar.activity.main.PeriodAnalysisHelper;
import com.velnenex.calendar.activity.main.SymptomAnalysisHelper;
import com.velnenex.calendar.activity.main.TemperatureAnalysisHelper;
import com.velnenex.calendar.activity.main.WeightAnalysisHelper;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.message.CalendarMessages;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class AnalysisMainOrderUtil {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;

    /**
     * Each array chooses which helpers appear for one mode and in what order. An id with no map
     * entry is skipped, and an empty array leaves the list empty.
     */
    private int modeZeroTypeIds[] = {};
    private int modeTwoTypeIds[] = {};
    private int modeOneTypeIds[] = {};
    private int pregnancyTypeIds[] = {};
    private int postBabyTypeIds[] = {};

    /**
     * helpers is filled only in the asynchronous finish callback. helperMap is filled
     * synchronously during loadHelpers and is the same map that createHelperMap returns.
     */
    private List<AnalysisMainBaseHelper> helpers = null;
    private Map<Integer, AnalysisMainBaseHelper> helperMap = null;

    @Inject
    public AnalysisMainOrderUtil() {
        super();
    }

    /**
     * Writes into the helperMap field and returns it, so helperMap must already be non-null;
     * loadHelpers ensures this. Each call builds fresh helper instances bound to the given
     * activity.
     */
    private Map<Integer, AnalysisMainBaseHelper> createHelperMap(AnalysisBaseActivity context) {
        helperMap.put(TYPE_ONE, new PeriodAnalysisHelper(context));
        helperMap.put(TYPE_SIX, new HabitAnalysisHelper(context, 0));
        helperMap.put(TYPE_TWO, new LoveAnalysisHelper(context, 0));
        helperMap.put(TYPE_THREE, new WeightAnalysisHelper(context));
        helperMap.put(TYPE_FOUR, new TemperatureAnalysisHelper(context));
        helperMap.put(TYPE_FIVE, new SymptomAnalysisHelper(context, 0));
        helperMap.put(TYPE_EIGHT, new AnalysisMainLactationHelper(context, 0));
        helperMap.put(TYPE_SEVEN, new AnalysisMainChouchouHelper(context, 0));
        helperMap.put(TYPE_NINE, new AnalysisMainGrowthHelper(context, 0));
        helperMap.put(TYPE_TEN, new BabySymptomHelper(context, 0));
        return helperMap;
    }

    /**
     * 加载ids和helper列表
     * @param activity
     */
    public void loadHelpers(AnalysisBaseActivity activity) {
        // The same list object is reused, so a finish callback still pending from an earlier call
        // writes into the list that is current.
        if(helpers == null){
            helpers = new ArrayList<>();
        }else{
            helpers.clear();
        }
        // Must run before dispatchHelpers, because createHelperMap puts entries into this field
        // directly.
        if(helperMap == null){
            helperMap = new HashMap<>();
        }else{
            helperMap.clear();
        }
        dispatchHelpers(activity, CalendarController.getInstance().getModeManagerFor(activity).getMode(), helpers);
    }

    public AnalysisMainBaseHelper getHelper(int type){
        // Returns null before the first loadHelpers call, or for a type that has no helper.
        return helperMap!=null?helperMap.get(type):null;
    }

    private void dispatchHelpers(AnalysisBaseActivity activity, int mode, List<AnalysisMainBaseHelper> helpers) {
        Map<Integer, AnalysisMainBaseHelper> map = createHelperMap(activity);
        // Modes other than 0 to 3 match no case, so the map is filled but the list stays empty.
        switch (mode) {
            case 0:
                sortAndNotifyHelpers(activity, modeZeroTypeIds, helpers, map);
                break;
            case 1:
                sortAndNotifyHelpers(activity, modeOneTypeIds, helpers, map);
                break;
            case 2:
                sortAndNotifyHelpers(activity, modeTwoTypeIds, helpers, map);
                break;
            case 3:
                Calendar pyc = CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday();
                // A null birthday, or one with a time of 0 or less, skips sorting and leaves the
                // list empty.
                if(pyc != null && pyc.getTimeInMillis() > 0) {
                    // Cloned so that adding a year does not change the birthday object held by the
                    // baby-age helper.
                    Calendar qq = (Calendar) pyc.clone();
                    qq.add(Calendar.YEAR, 1);
                    // A positive dayDifference from the birthday plus one year to now picks
                    // postBabyTypeIds. Zero or a negative value picks pregnancyTypeIds.
                    if (CalendarHelper.dayDifference(qq, Calendar.getInstance()) > 0) {
                        sortAndNotifyHelpers(activity, postBabyTypeIds, helpers, map);
                    } else {
                        sortAndNotifyHelpers(activity, pregnancyTypeIds, helpers, map);
                    }
                }
                break;
        }
    }

    /**
     * 排序，并刷新界面
     * @param context
     * @param typeIds
     * @param helpers
     * @param map
     */
    private void sortAndNotifyHelpers(Context context, int typeIds[], final List<AnalysisMainBaseHelper> helpers, final Map<Integer, AnalysisMainBaseHelper> map) {
        // Null or empty input returns without scheduling anything, leaving helpers as cleared.
        if (typeIds != null && typeIds.length > 0 && helpers != null && map != null) {
            // Helpers are gathered into a local list in typeIds order, so the shared list changes
            // only once, in onFinish. For typeIds {3, 1, 99} the local list holds the weight
            // helper and then the period helper; 99 has no map entry and is dropped.
            final List<AnalysisMainBaseHelper> helps = new ArrayList<>();
            for (int id : typeIds) {
                AnalysisMainBaseHelper helper = map.get(id);
                if (helper != null) {
                    helps.add(helper);
                }
            }
            AsyncTaskManager.addOtherIoTask(context, false,"", new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    // Collections.sort is stable, so pairs that compare as 0 keep their typeIds
                    // order.
                    Collections.sort(helps, new Comparator<AnalysisMainBaseHelper>() {
                        @Override
                        public int compare(AnalysisMainBaseHelper contact, AnalysisMainBaseHelper contact2) {
                            return compareHelpers(contact, contact2);
                        }

                        public int compareHelpers(AnalysisMainBaseHelper helper1, AnalysisMainBaseHelper helper2){

                           return 0;
                        }
                    });

                    return null;
                }

                @Override
                public void onFinish(Object obj) {
                    // Skips the update if helperMap is null. Otherwise it replaces the list
                    // contents and posts a CalendarMessages event on the default EventBus for
                    // subscribers.
                    if(helpers != null && helperMap != null) {
                        helpers.clear();
                        helpers.addAll(helps);
                        EventBus.getDefault().post(new CalendarMessages());
                    }
                }
            });
        }
    }


}
