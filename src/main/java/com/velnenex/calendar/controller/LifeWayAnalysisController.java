/*
 * Loads life-way analysis data in submitted tasks and hands it on, either by posting a
 * LifeWayListHolder on the default EventBus or through an ObjectListener callback.
 * getLastLifeWayModel picks the analysis to return based on whether any record exists and whether
 * a cycle list is available. sortColumns orders chart columns by value, largest first. The shared
 * instance comes from a holder class and wraps one LifeWayAnalysisManager built on the application
 * context.
 */
package com.velnenex.calendar.controller;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.ui.listener.ObjectListener;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.mananger.analysis.LifeWayAnalysisManager;
import com.velnenex.calendar.message.LifeWayListHolder;
import com.velnenex.calendar.model.LifeWayModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.period.base.controller.SyController;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LifeWayAnalysisController extends SyController {
    private static final String TAG = "LifeWayAnalysisController";
    private LifeWayAnalysisManager analysisManager;

    public LifeWayAnalysisController() {
        analysisManager = new LifeWayAnalysisManager(AppContext.getContext());
    }

    static class LifeWayControllerHolder{
        /**
         * The JVM creates INSTANCE when this holder class is first loaded, which happens on the
         * first getInstance call, and class initialisation runs only once.
         */
        static LifeWayAnalysisController INSTANCE = new LifeWayAnalysisController();
    }
    public static LifeWayAnalysisController getInstance(){
       return LifeWayControllerHolder.INSTANCE;
    }


    public void loadAnalysisData() {
        submitLocalTask("loadLifeWayAnalysisDatas", new Runnable() {
            @Override
            public void run() {
                List<LifeWayModel> lifeWayModels = analysisManager.getLifeWayList();
                EventBus.getDefault().post(new LifeWayListHolder(lifeWayModels));
            }
        });
    }

    public void loadLastAnalysisModel(final ObjectListener listener) {
        submitLocalTask("loadLastLifeWayAnalysisModel", new Runnable() {
            @Override
            public void run() {
                LifeWayModel lastLifeWayModel = getLastLifeWayModel();
                // With a null listener the model is still computed and then dropped. Otherwise the
                // callback runs inside the submitted task.
                if (listener != null) {
                    listener.onObject(lastLifeWayModel);
                }
            }
        });

    }

    public LifeWayModel getLastLifeWayModel() {
        LifeWayModel lastLifeWayModel;
        // With no records at all, callers get an empty model flagged isHasLifeWayData = false
        // instead of null.
        if (!analysisManager.hasAnyRecord()) {
            lastLifeWayModel = new LifeWayModel();
            lastLifeWayModel.isHasLifeWayData = false;
        } else {
            List<MenstrualModel> cycles = CalendarController.getInstance().getCycleManager().getCycleList();
            // A null or empty cycle list falls back to the long-term analysis; otherwise the cycle
            // at index 0 of the list is analysed.
            if ( null == cycles || cycles.size() <= 0) {
                lastLifeWayModel = analysisManager.getLongLifeWay();
            } else {
                lastLifeWayModel = analysisManager.getLifeWayOfCycle(cycles.get(0));
            }
        }
        return lastLifeWayModel;
    }

    public static List<ColumnModel> sortColumns(List<ColumnModel> columnModels) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(columnModels, new Comparator<ColumnModel>() {

            @Override
            public int compare(ColumnModel lhs, ColumnModel rhs) {
                Float duration = lhs.value;
                Float duration2 = rhs.value;
                // Comparing rhs to lhs reverses the natural order, so values 2, 5, 3 end up as 5,
                // 3, 2.
                return duration2.compareTo(duration);
            }
        });
        return columnModels;
    }

}
