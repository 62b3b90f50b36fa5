/*
 * Dagger 1 binding that creates and injects ChouchouActivity. attach looks up the
 * ChouchouController binding and a members-only binding for CalendarBaseActivity, and
 * getDependencies reports both as member-injection dependencies. injectMembers sets mController,
 * then passes the object to the superclass binding for its inherited fields. attach must run
 * before get or injectMembers, because both binding fields stay null until then.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.ChouchouController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChouchouActivity$$InjectAdapter extends Binding<ChouchouActivity> implements Provider<ChouchouActivity>, MembersInjector<ChouchouActivity> {
  private Binding<ChouchouController> controllerBinding;
  private Binding<CalendarBaseActivity> activityBinding;

  public ChouchouActivity$$InjectAdapter() {
    // The first key provides instances and the "members/" key injects fields only; false marks the
    // binding as not a singleton, so each get builds a new activity.
    super("com.velnenex.calendar.activity.ChouchouActivity", "members/com.velnenex.calendar.activity.ChouchouActivity", false, ChouchouActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    controllerBinding = (Binding<ChouchouController>) linker.requestBinding("com.velnenex.calendar.controller.ChouchouController", ChouchouActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass part of this object, not
    // for a new CalendarBaseActivity.
    activityBinding = (Binding<CalendarBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.CalendarBaseActivity", ChouchouActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(activityBinding);
  }

  @Override
  public ChouchouActivity get() {
    // The activity is built with its no-arg constructor, so mController is null until
    // injectMembers runs.
    ChouchouActivity result = new ChouchouActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChouchouActivity object) {
    object.mController = controllerBinding.get();
    activityBinding.injectMembers(object);
  }
}
