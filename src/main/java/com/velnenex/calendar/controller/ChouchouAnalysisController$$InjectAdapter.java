/*
 * Dagger 1 binding that creates ChouchouAnalysisController objects and fills their fields. attach
 * resolves two bindings: one for a Lazy wrapper around ChouchouManager and one for the
 * SyController members. getDependencies reports both to the linker, and get and injectMembers need
 * attach to have run first. Each get builds a new instance, since the binding is not a singleton.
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

public final class ChouchouAnalysisController$$InjectAdapter extends Binding<ChouchouAnalysisController> implements MembersInjector<ChouchouAnalysisController>, Provider<ChouchouAnalysisController> {
  private Binding<Lazy<ChouchouManager>> lazyManagerBinding;
  private Binding<SyController> syControllerBinding;

  public ChouchouAnalysisController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.ChouchouAnalysisController", "members/com.velnenex.calendar.controller.ChouchouAnalysisController", false, ChouchouAnalysisController.class);
  }

  @Override
  public void attach(Linker linker) {
    lazyManagerBinding = (Binding<Lazy<ChouchouManager>>) linker.requestBinding("dagger.Lazy<com.velnenex.calendar.mananger.ChouchouManager>", ChouchouAnalysisController.class, getClass().getClassLoader());
    syControllerBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", ChouchouAnalysisController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(lazyManagerBinding);
    injectMembersBindings.add(syControllerBinding);
  }

  @Override
  public ChouchouAnalysisController get() {
    ChouchouAnalysisController result = new ChouchouAnalysisController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChouchouAnalysisController object) {
    // Only the Lazy wrapper is stored here, and the manager itself is obtained when the controller
    // first calls get on it. This field is set before the SyController members are injected.
    object.mChouchouManager = lazyManagerBinding.get();
    syControllerBinding.injectMembers(object);
  }

}
