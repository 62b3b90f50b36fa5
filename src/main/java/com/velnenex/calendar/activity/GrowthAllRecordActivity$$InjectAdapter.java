/*
 * Builds and fills GrowthAllRecordActivity instances for Dagger. attach resolves the controller
 * binding and the base activity's members binding through the linker, and get or injectMembers
 * then draw from them. Both fields stay null until attach runs, so the linker must call attach
 * before any instance is created or injected. getDependencies reports both bindings so the graph
 * can link them.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.GrowthController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger member injector for the GrowthAllRecordActivity class.
 */
public final class GrowthAllRecordActivity$$InjectAdapter extends Binding<GrowthAllRecordActivity>
        implements Provider<GrowthAllRecordActivity>, MembersInjector<GrowthAllRecordActivity> {
    private Binding<GrowthController> controllerBinding;
    /**
     * Looked up under the members key of CalendarBaseActivity, so the fields that the base class
     * declares are injected into the same target.
     */
    private Binding<CalendarBaseActivity> activityBinding;

    public GrowthAllRecordActivity$$InjectAdapter() {
        // Registers under the plain type key for provision and under the members key for field
        // injection; false marks it as not a singleton, so each get builds a fresh activity.
        super("com.velnenex.calendar.activity.GrowthAllRecordActivity", "members/com.velnenex.calendar.activity.GrowthAllRecordActivity", false, GrowthAllRecordActivity.class);
    }

    @Override
    public GrowthAllRecordActivity get() {
        return newInstance();
    }

    @Override
    public void injectMembers(GrowthAllRecordActivity target) {
        injectFields(target);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        controllerBinding = (Binding<GrowthController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthController", GrowthAllRecordActivity.class, getClass().getClassLoader());
        activityBinding = (Binding<CalendarBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.CalendarBaseActivity", GrowthAllRecordActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(controllerBinding);
        injectMembersBindings.add(activityBinding);
    }

    /**
     * Creates a new GrowthAllRecordActivity and injects its members.
     */
    public GrowthAllRecordActivity newInstance() {
        GrowthAllRecordActivity result = new GrowthAllRecordActivity();
        injectFields(result);
        return result;
    }

    /**
     * Injects the controller, then the members of the base activity.
     */
    public void injectFields(GrowthAllRecordActivity target) {
        target.mController = controllerBinding.get();
        activityBinding.injectMembers(target);
    }

}
