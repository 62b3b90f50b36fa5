/*
 * Supplies MilestoneController to a Dagger 1 graph. attach looks up the MilestoneManager binding
 * and the SyController members binding. get creates the controller with its no-argument
 * constructor, and injectMembers then sets mMilestoneManager and passes the object on to the
 * superclass binding for its own fields. attach must come first, since both binding fields are
 * null until then.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.mananger.MilestoneManager;
import com.velnenex.period.base.controller.SyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MilestoneController$$InjectAdapter extends Binding<MilestoneController> implements MembersInjector<MilestoneController>, Provider<MilestoneController> {
  private Binding<MilestoneManager> milestoneManagerBinding;
  private Binding<SyController> syControllerBinding;

  public MilestoneController$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get builds a new controller.
    super("com.velnenex.calendar.controller.MilestoneController", "members/com.velnenex.calendar.controller.MilestoneController", false, MilestoneController.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    milestoneManagerBinding = (Binding<MilestoneManager>) linker.requestBinding("com.velnenex.calendar.mananger.MilestoneManager", MilestoneController.class, getClass().getClassLoader());
    syControllerBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", MilestoneController.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies serve field injection only, since the constructor takes no arguments.
    injectMembersBindings.add(milestoneManagerBinding);
    injectMembersBindings.add(syControllerBinding);
  }

  @Override public MilestoneController get() {
    MilestoneController result = new MilestoneController();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MilestoneController object) {
    object.mMilestoneManager = milestoneManagerBinding.get();
    syControllerBinding.injectMembers(object);
  }
}
