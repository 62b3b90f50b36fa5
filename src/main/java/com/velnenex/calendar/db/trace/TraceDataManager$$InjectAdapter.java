/*
 * Dagger binding that builds TraceDataManager. It passes the bound Context to the constructor and
 * then runs the members injection registered for CalendarBaseManager on the new object. attach
 * must be called first, because both bindings are assigned there. The true flag in the constructor
 * lets the linker cache one instance, consistent with @Singleton.
 */
package com.velnenex.calendar.db.trace;

import android.content.Context;

import com.velnenex.calendar.mananger.CalendarBaseManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * TraceDataManager 依赖注入
 */
public final class TraceDataManager$$InjectAdapter extends Binding<TraceDataManager> implements MembersInjector<TraceDataManager>, Provider<TraceDataManager> {
    private Binding<Context> contextBinding;
    private Binding<CalendarBaseManager> baseManagerBinding;

    @Override
    public TraceDataManager get() {
        return newInstance();
    }

    @Override
    public void injectMembers(TraceDataManager t) {
        injectFields(t);
    }

    public TraceDataManager$$InjectAdapter() {
        super("com.velnenex.calendar.db.trace.TraceDataManager", "members/com.velnenex.calendar.db.trace.TraceDataManager", true, TraceDataManager.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", TraceDataManager.class, getClass().getClassLoader());
        // The members key for the superclass lets @Inject fields declared in CalendarBaseManager
        // be filled on a TraceDataManager.
        baseManagerBinding = (Binding<CalendarBaseManager>) linker.requestBinding("members/com.velnenex.calendar.mananger.CalendarBaseManager", TraceDataManager.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Context is needed to construct the object and the base members only afterwards, so they
        // go into separate dependency sets.
        getBindings.add(contextBinding);
        injectMembersBindings.add(baseManagerBinding);
    }

    public TraceDataManager newInstance() {
        // Construction happens before field injection, so the superclass's injected fields are not
        // yet set while the constructor runs.
        TraceDataManager result = new TraceDataManager(contextBinding.get());
        injectFields(result);
        return result;
    }

    public void injectFields(TraceDataManager fields) {
        baseManagerBinding.injectMembers(fields);
    }
}
