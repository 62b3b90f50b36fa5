/*
 * Dagger 1 binding that creates ChouchouAllRecordController objects. It injects each one by
 * passing it to the binding requested for the SyController members key, so it sets no fields of
 * its own. The linker calls attach to resolve that binding and getDependencies to learn of it, and
 * get and injectMembers depend on attach having run first. Because the binding is not a singleton,
 * each get returns a new instance.
 */
package com.velnenex.calendar.controller;

import com.velnenex.period.base.controller.SyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChouchouAllRecordController$$InjectAdapter extends Binding<ChouchouAllRecordController> implements MembersInjector<ChouchouAllRecordController>, Provider<ChouchouAllRecordController> {
  private Binding<SyController> syControllerBinding;

  public ChouchouAllRecordController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.ChouchouAllRecordController", "members/com.velnenex.calendar.controller.ChouchouAllRecordController", false, ChouchouAllRecordController.class);
  }

  @Override
  public void attach(Linker linker) {
    syControllerBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", ChouchouAllRecordController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(syControllerBinding);
  }

  @Override
  public ChouchouAllRecordController get() {
    ChouchouAllRecordController result = new ChouchouAllRecordController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChouchouAllRecordController object) {
    syControllerBinding.injectMembers(object);
  }

}
