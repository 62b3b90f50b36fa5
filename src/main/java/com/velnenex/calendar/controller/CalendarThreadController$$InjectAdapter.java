/*
 * Dagger 1 binding that constructs TaskQueueController objects under the CalendarThreadController
 * key names. It fills their members by handing each object to the binding found under the
 * LgController members key. attach must run before get or injectMembers, because both use the
 * binding it looks up, and getDependencies reports that binding to the linker. The false flag in
 * the constructor makes it non-singleton, so every get builds a new instance.
 */
package com.velnenex.calendar.controller;

import com.velnenex.period.base.LgController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CalendarThreadController$$InjectAdapter extends Binding<TaskQueueController> implements MembersInjector<TaskQueueController>, Provider<TaskQueueController> {
  private Binding<LgController> controllerBinding;

  public CalendarThreadController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.CalendarThreadController", "members/com.velnenex.calendar.controller.CalendarThreadController", false, TaskQueueController.class);
  }

  @Override
  public void attach(Linker linker) {
    controllerBinding = (Binding<LgController>) linker.requestBinding("members/com.velnenex.period.base.LgController", TaskQueueController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
  }

  @Override
  public TaskQueueController get() {
    TaskQueueController result = new TaskQueueController();
    // Members are injected before the object is returned, so callers never receive it half-filled.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TaskQueueController object) {
    controllerBinding.injectMembers(object);
  }

}
