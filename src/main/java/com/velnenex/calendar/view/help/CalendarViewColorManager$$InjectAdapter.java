package com.velnenex.calendar.view.help;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger injection adapter that provides <code>ColorCache</code> instances under the
 * <code>CalendarViewColorManager</code> key. The binding is a singleton and each instance is built
 * from the injected <code>Context</code>.
 */
public final class CalendarViewColorManager$$InjectAdapter extends Binding<com.velnenex.calendar.view.help.ColorCache> implements Provider<com.velnenex.calendar.view.help.ColorCache> {
    /** Injected application-level context bean. */
    private Binding<Context> contextBinding;

    /**
     * Injection adapter constructor called by Dagger to initiate injection requests for related bean
     * dependencies.
     */
    public CalendarViewColorManager$$InjectAdapter() {
        // The key is the CalendarViewColorManager name while the bound type is ColorCache. The
        // true flag makes this a singleton binding, so one ColorCache is built per object graph
        // and then reused.
        super("com.velnenex.calendar.view.help.CalendarViewColorManager", "members/com.velnenex.calendar.view.help.CalendarViewColorManager", true, com.velnenex.calendar.view.help.ColorCache.class);
    }

    /**
     * Adapter method called by Dagger to attach to its <code>Linker</code> instance.
     *
     * @param linker The linker object to use when instantiating instances of the corresponding bean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Context is requested on behalf of ColorCache, so a missing Context binding is reported
        // against that class.
        contextBinding = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", com.velnenex.calendar.view.help.ColorCache.class, getClass().getClassLoader());
    }

    /**
     * Adapter method called by Dagger to initiate injection of all injected dependencies of the
     * corresponding bean.
     *
     * @param getBindings The set of dependent bindings requested that are created prior to
     * instantiation.
     * @param injectMembersBindings The set of dependent bindings requested for injection post object
     * creation.
     */
    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        // Context is only needed by the constructor, so it goes into the pre-instantiation set. No
        // members are injected.
        getBindings.add(contextBinding);
    }

    /**
     * Adapter method called by Dagger to instantiate a newly constructed class instance.
     *
     * @return A new instance of the corresponding <code>ColorCache</code> bean with all
     *     dependencies fulfilled.
     */
    @Override
    public com.velnenex.calendar.view.help.ColorCache get() {
        // Depends on attach() having filled contextBinding.
        return new com.velnenex.calendar.view.help.ColorCache(contextBinding.get());
    }
}
