/*
 * Dagger binding that creates ChouchouController instances and fills their injected fields. attach
 * must run first to resolve the two bindings. get then builds the controller with its no-argument
 * constructor and passes it to injectMembers, which sets the Lazy manager field and then lets the
 * SyController members binding inject the superclass fields.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.mananger.ChouchouManager;
import com.velnenex.period.base.controller.SyController;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChouchouController$$InjectAdapter extends Binding<ChouchouController> implements Provider<ChouchouController>, MembersInjector<ChouchouController> {
  private Binding<Lazy<ChouchouManager>> managerBinding;
  private Binding<SyController> controllerBinding;

  public ChouchouController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.ChouchouController", "members/com.velnenex.calendar.controller.ChouchouController", false, ChouchouController.class);
  }

  @Override
  public void attach(Linker linker) {
    // The Lazy wrapper means the manager itself is only obtained when the controller first calls
    // get() on the field.
    managerBinding = (Binding<Lazy<ChouchouManager>>) linker.requestBinding("dagger.Lazy<com.velnenex.calendar.mananger.ChouchouManager>", ChouchouController.class, getClass().getClassLoader());
    controllerBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", ChouchouController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(managerBinding);
    injectMembersBindings.add(controllerBinding);
  }

  @Override
  public ChouchouController get() {
    ChouchouController result = new ChouchouController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChouchouController object) {
    object.mChouchouManager = managerBinding.get();
    // Superclass fields are injected through their own members binding, so SyController's
    // injections are filled as well.
    controllerBinding.injectMembers(object);
  }

}
