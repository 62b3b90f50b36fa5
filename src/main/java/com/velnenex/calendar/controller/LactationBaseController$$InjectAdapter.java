/*
 * Injects the LactationAnalysisManager field into instances of the abstract
 * LactationBaseController, then runs SyController's member injection. It implements only
 * MembersInjector, not Provider, so the graph can fill in an existing subclass object but never
 * creates one. attach must run before injectMembers so that both bindings are set.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.mananger.LactationAnalysisManager;
import com.velnenex.period.base.controller.SyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LactationBaseController$$InjectAdapter extends Binding<LactationBaseController> implements MembersInjector<LactationBaseController> {
    private Binding<LactationAnalysisManager> managerBinding;
    private Binding<SyController> supertypeBinding;

    public LactationBaseController$$InjectAdapter() {
        // The null provide key means no binding for constructing this type is offered, only the
        // members/ key for injecting it.
        super(null, "members/com.velnenex.calendar.controller.LactationBaseController", false, LactationBaseController.class);
    }

    @Override
    public void attach(Linker linker) {
        this.managerBinding = (Binding<LactationAnalysisManager>) linker.requestBinding("com.velnenex.calendar.mananger.LactationAnalysisManager", LactationBaseController.class, getClass().getClassLoader());
        this.supertypeBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", LactationBaseController.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        // Both are member-injection dependencies; nothing is needed for construction.
        set2.add(this.managerBinding);
        set2.add(this.supertypeBinding);
    }

    @Override
    public void injectMembers(LactationBaseController lactationBaseController) {
        lactationBaseController.mLactationAnalysisManager = (LactationAnalysisManager) this.managerBinding.get();
        this.supertypeBinding.injectMembers(lactationBaseController);
    }
}
