package com.velnenex.calendar.activity;

import android.app.Application;
import android.content.Context;

import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.app.BeanModule;
import com.velnenex.calendar.app.CalendarApp;

import dagger.Module;
import dagger.ObjectGraph;

/**
 * Provides the application Context to the calendar's graph, as the app's own BeanModule does; that
 * module is not in the build yet (its McApplicationController does not compile), and without it
 * every screen whose controller needs a Context is left uninjected.
 */
@Module(library = true)
public class AppContextModule {
    private final Context context;

    public AppContextModule(Context context) {
        this.context = context;
    }

    Context provideContext() {
        return context;
    }

    /** Starts the calendar as the app does, with this module beside the calendar's BeanModule. */
    public static void startCalendar(Application app) {
        new CalendarApp().init(app, ObjectGraph.create(new BeanModule(app), new AppContextModule(app)));
        TestSettings.startCalendar(app);
    }
}
