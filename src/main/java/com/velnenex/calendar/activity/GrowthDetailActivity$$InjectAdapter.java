/*
 * Dagger binding that builds GrowthDetailActivity and fills its injected fields. attach resolves
 * the controller binding and the base class's members binding, and getDependencies reports both.
 * injectMembers sets mController and then delegates to the base binding, and get constructs a new
 * activity and injects it. attach must run before get or injectMembers, because both binding
 * fields start out null.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.GrowthAnalysisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GrowthDetailActivity$$InjectAdapter extends Binding<GrowthDetailActivity> implements MembersInjector<GrowthDetailActivity>, Provider<GrowthDetailActivity> {
    private Binding<GrowthAnalysisController> mControllerBinding;
    private Binding<CalendarBaseActivity> mBaseMembersBinding;

    public GrowthDetailActivity$$InjectAdapter() {
        // The arguments are the provider key, the members-injection key, false so the binding is
        // not a singleton, and the class that requires it.
        super("com.velnenex.calendar.activity.GrowthDetailActivity", "members/com.velnenex.calendar.activity.GrowthDetailActivity", false, GrowthDetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        mControllerBinding = (Binding<GrowthAnalysisController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthAnalysisController", GrowthDetailActivity.class, getClass().getClassLoader());
        // The "members/" key asks for CalendarBaseActivity's members injector, so the base class's
        // own injected fields get filled.
        mBaseMembersBinding = (Binding<CalendarBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.CalendarBaseActivity", GrowthDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings count only as member-injection dependencies; getBindings stays empty
        // because the no-argument constructor needs nothing injected.
        injectMembersBindings.add(mControllerBinding);
        injectMembersBindings.add(mBaseMembersBinding);
    }

    @Override
    public GrowthDetailActivity get() {
        GrowthDetailActivity result = new GrowthDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GrowthDetailActivity object) {
        object.mController = mControllerBinding.get();
        mBaseMembersBinding.injectMembers(object);
    }
}
