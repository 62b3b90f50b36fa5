/*
 * Dagger binding that creates TraceDataControl and injects it. It fills managerLazy with a Lazy
 * TraceDataManager, so the manager is resolved only when an upload first needs it. attach must run
 * before get or injectMembers, because managerLazyBinding is assigned there.
 */
package com.velnenex.calendar.db.trace;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * TraceDataControl 依赖注入
 */
public final class TraceDataControl$$InjectAdapter extends Binding<TraceDataControl> implements MembersInjector<TraceDataControl>, Provider<TraceDataControl> {
    private Binding<Lazy<TraceDataManager>> managerLazyBinding;

    @Override
    public TraceDataControl get() {
        return newInstance();
    }

    @Override
    public void injectMembers(TraceDataControl t) {
        injectFields(t);
    }

    public TraceDataControl$$InjectAdapter() {
        // The false flag asks the binding not to cache the instance, so each get builds a new
        // TraceDataControl.
        super("com.velnenex.calendar.db.trace.TraceDataControl", "members/com.velnenex.calendar.db.trace.TraceDataControl", false, TraceDataControl.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Requesting the Lazy key, rather than TraceDataManager itself, defers creating the
        // manager until managerLazy.get() is called.
        managerLazyBinding = (Binding<Lazy<TraceDataManager>>) linker.requestBinding("dagger.Lazy<com.velnenex.calendar.db.trace.TraceDataManager>", TraceDataControl.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only a members dependency is listed, because the constructor takes no arguments.
        injectMembersBindings.add(managerLazyBinding);
    }

    public TraceDataControl newInstance() {
        TraceDataControl result = new TraceDataControl();
        injectFields(result);
        return result;
    }

    public void injectFields(TraceDataControl fields) {
        // This throws a NullPointerException if attach has not yet linked managerLazyBinding.
        fields.managerLazy = managerLazyBinding.get();
    }
}
