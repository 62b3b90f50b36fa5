/*
 * A Dagger 1 members-injection binding for GrowthView. attach asks the linker for the
 * GrowthController binding and for BasePanelView's members binding. injectMembers then sets
 * mController and hands the same object to the parent binding, so the fields of the base class are
 * injected as well.
 */
package com.velnenex.calendar.util.panel;

import com.velnenex.calendar.controller.GrowthController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GrowthView$$InjectAdapter extends Binding<GrowthView> implements MembersInjector<GrowthView> {
    private Binding<GrowthController> controllerBinding;
    private Binding<BasePanelView> baseViewBinding;

    public GrowthView$$InjectAdapter() {
        // Takes no provide key and only a members key, and is not a singleton, so this adapter can
        // only inject an existing view and cannot create one.
        super(null, "members/com.velnenex.calendar.util.panel.GrowthView", false, GrowthView.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        controllerBinding = (Binding<GrowthController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthController", GrowthView.class, getClass().getClassLoader());
        // The trailing flags ask for the parent's members binding, which does not need injectable
        // fields of its own.
        baseViewBinding = (Binding<BasePanelView>) linker.requestBinding("members/com.velnenex.calendar.util.panel.BasePanelView", GrowthView.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(controllerBinding);
        injectMembersBindings.add(baseViewBinding);
    }

    @Override
    public void injectMembers(GrowthView object) {
        object.mController = controllerBinding.get();
        baseViewBinding.injectMembers(object);
    }

}
