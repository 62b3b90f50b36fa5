package com.velnenex.calendar;

import android.app.Application;
import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.procotol.router.stub.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.application.McApplication;
import com.velnenex.period.base.model.ToolsTipModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dagger.ObjectGraph;

/** The user's settings as the app hands them to the calendar: a 28-day cycle and 5-day periods. */
public class TestSettings implements CalendarSettingsApi {
    public int getMenstrualDuration2() { return 5; }
    public int getMenstrualCycleStrict() { return 28; }
    public int getMenstrualCycleLoose() { return 28; }
    public int getMenstrualCircle2() { return 14; }
    public float getUserHeight2() { return 160; }
    public void setUserHeight2(float height) { }
    public void syncUserConfig() { }
    public Calendar getBabyBirthday2() { return null; }
    public void saveBabyOutDate(Calendar cal) { }
    public int getBabyGender2() { return 0; }
    public void saveBabyGender2(int type) { }
    public void setUserProfileChanged(boolean changed) { }
    public boolean isUpdateFrom53A2() { return false; }
    public void notifyIdentityChange(int type) { }
    public void removePregnancyReminder() { }
    public void shareMyTalk(ToolsTipModel toolsTipModel, int type) { }

    private static ObjectGraph graph;

    /**
     * Starts the calendar with these settings. Under the app (McApplication) its own start-up has
     * already built the Dagger graph of assets/module.conf and handed it to the calendar; a test
     * that runs without the app gets the same graph here, made as McApplicationController makes it
     * (each module with the app's Context), but not the rest of that start-up, whose sync timer
     * would sync on its own one second later.
     */
    public static CalendarRouterMainStub startCalendar(Application app) {
        CalendarRouterMainStub calendar = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class);
        if (!(app instanceof McApplication)) {
            AppContext.init(app);
            if (graph == null) {
                List<Object> modules = new ArrayList<>();
                try (BufferedReader conf = new BufferedReader(new InputStreamReader(app.getAssets().open("module.conf")))) {
                    for (String line; (line = conf.readLine()) != null; ) {
                        if (line.contains("=") && !line.startsWith("#")) {
                            modules.add(Class.forName(line.substring(line.indexOf('=') + 1).trim())
                                    .getConstructor(Context.class).newInstance(app));
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                graph = ObjectGraph.create(modules.toArray());
            }
            calendar.initCalendarAppByObjectGraph(app, graph);
        }
        CalendarController.getInstance().init(app, new TestSettings());
        return calendar;
    }

    /** A day this many days before today. */
    public static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day;
    }
}
