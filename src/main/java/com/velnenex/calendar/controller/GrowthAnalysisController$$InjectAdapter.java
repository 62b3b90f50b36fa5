/*
 * Lets Dagger 1 create and fill a GrowthAnalysisController. attach looks up a binding for
 * GrowthManager and a members-only binding for SyController. get calls the no-argument constructor
 * and then injectMembers, which sets mGrowthManager and passes the object to the SyController
 * binding for its inherited fields. attach has to run before get or injectMembers, because both
 * binding fields start out null.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.mananger.GrowthManager;
import com.velnenex.period.base.controller.SyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GrowthAnalysisController$$InjectAdapter
    extends Binding<GrowthAnalysisController> implements MembersInjector<GrowthAnalysisController>, Provider<GrowthAnalysisController> {
private Binding<GrowthManager> managerBinding;
  private Binding<SyController> parentBinding;


  public GrowthAnalysisController$$InjectAdapter() {

    // The first key is used to provide instances and the members/ key only to inject fields; false
    // marks the binding as not a singleton.
    super("com.velnenex.calendar.controller.GrowthAnalysisController", "members/com.velnenex.calendar.controller.GrowthAnalysisController", false, GrowthAnalysisController.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {

    managerBinding = (Binding<GrowthManager>) linker.requestBinding("com.velnenex.calendar.mananger.GrowthManager", GrowthAnalysisController.class, getClass().getClassLoader());
    parentBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", GrowthAnalysisController.class, getClass().getClassLoader(), false, true);
  }

  @SuppressWarnings("unchecked")
  @Override public void getDependencies(Set getBindings, Set injectMembersBindings) {
    // Both dependencies are listed as member-injection dependencies, because construction itself
    // takes no arguments.
    injectMembersBindings.add(managerBinding);
    injectMembersBindings.add(parentBinding);

  }

  @SuppressWarnings("unchecked")
  @Override public GrowthAnalysisController get() {
    GrowthAnalysisController result = new GrowthAnalysisController();
    injectMembers(result);
    return result;

  }

  @Override public void injectMembers(GrowthAnalysisController object) {
    object.mGrowthManager = managerBinding.get();
    parentBinding.injectMembers(object);
  }

}
