/*
 * Dagger 1 binding that creates and injects ChouchouAllRecordActivity. attach looks up the
 * ChouchouController binding and a members-only binding for CalendarBaseActivity, and
 * getDependencies reports both as member-injection dependencies. get builds the activity with its
 * no-arg constructor and injects it. injectMembers sets mController, then passes the object to the
 * superclass binding. attach must run before get or injectMembers, because both binding fields are
 * null until then.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.ChouchouController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChouchouAllRecordActivity$$InjectAdapter extends Binding<ChouchouAllRecordActivity> implements Provider<ChouchouAllRecordActivity>, MembersInjector<ChouchouAllRecordActivity> {
  private Binding<ChouchouController> controllerBinding;
  private Binding<CalendarBaseActivity> activityBinding;

  public ChouchouAllRecordActivity$$InjectAdapter() {
    // false marks this binding as not a singleton, so each get returns a new activity.
    super("com.velnenex.calendar.activity.ChouchouAllRecordActivity", "members/com.velnenex.calendar.activity.ChouchouAllRecordActivity", false, ChouchouAllRecordActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    controllerBinding = (Binding<ChouchouController>) linker.requestBinding("com.velnenex.calendar.controller.ChouchouController", ChouchouAllRecordActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the inherited part of this object.
    activityBinding = (Binding<CalendarBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.CalendarBaseActivity", ChouchouAllRecordActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(activityBinding);
  }

  @Override
  public ChouchouAllRecordActivity get() {
    ChouchouAllRecordActivity result = new ChouchouAllRecordActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChouchouAllRecordActivity object) {
    object.mController = controllerBinding.get();
    activityBinding.injectMembers(object);
  }
}
