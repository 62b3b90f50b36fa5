/*
 * Wires LactationController into a Dagger 1 object graph. It resolves bindings for Context,
 * LactationManager and the SyController members through the Linker, builds the controller from the
 * Context and then fills its injected fields. attach must run before get or injectMembers, because
 * every binding field stays null until the Linker supplies it. get constructs the object and calls
 * injectMembers, which sets lactationManager and then passes the same object to the superclass
 * binding.
 */
package com.velnenex.calendar.controller;

import android.content.Context;

import com.velnenex.calendar.mananger.LactationManager;
import com.velnenex.period.base.controller.SyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LactationController$$InjectAdapter extends Binding<LactationController> implements MembersInjector<LactationController>, Provider<LactationController> {
  private Binding<Context> contextBinding;
  private Binding<LactationManager> lactationManagerBinding;
  private Binding<SyController> syControllerBinding;

  public LactationController$$InjectAdapter() {
    // The third argument, true, registers this binding as a singleton, which matches the
    // @Singleton on the controller, so the graph hands out one shared instance.
    super("com.velnenex.calendar.controller.LactationController", "members/com.velnenex.calendar.controller.LactationController", true, LactationController.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", LactationController.class, getClass().getClassLoader());
    lactationManagerBinding = (Binding<LactationManager>) linker.requestBinding("com.velnenex.calendar.mananger.LactationManager", LactationController.class, getClass().getClassLoader());
    // The members/ key asks for a binding that only injects SyController's fields. It is used in
    // injectMembers and never to create an object.
    syControllerBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", LactationController.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context goes into getBindings because the constructor consumes it. The other two serve field
    // injection only.
    getBindings.add(contextBinding);
    injectMembersBindings.add(lactationManagerBinding);
    injectMembersBindings.add(syControllerBinding);
  }

  @Override public LactationController get() {
    LactationController result = new LactationController(contextBinding.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(LactationController object) {
    object.lactationManager = lactationManagerBinding.get();
    syControllerBinding.injectMembers(object);
  }
}
