/*
 * Dagger binding for GrowthHeightAnalysisController. get builds a new controller with the
 * no-argument constructor and fills it, and injectMembers fills one that already exists; both
 * delegate to the GrowthAnalysisController members binding. Call attach before either, because the
 * binding field stays null until then.
 */
package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as GrowthHeightAnalysisController. It injects only the members declared through
 * GrowthAnalysisController.
 */
public final class GrowthHeightAnalysisController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<GrowthAnalysisController> analysisBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GrowthHeightAnalysisController) object);
  }

  public GrowthHeightAnalysisController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.GrowthHeightAnalysisController", "members/com.velnenex.calendar.controller.GrowthHeightAnalysisController", false, GrowthHeightAnalysisController.class);
  }

  @Override
  public void attach(Linker linker) {
    // The members/ key makes the linker hand back the field injector of GrowthAnalysisController,
    // not a provider of new instances.
    analysisBinding = (Binding<GrowthAnalysisController>) linker.requestBinding("members/com.velnenex.calendar.controller.GrowthAnalysisController", GrowthHeightAnalysisController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    // This binding is a member-injection dependency only; getBindings is left empty because the
    // constructor takes no injected arguments.
    injectBindings.add(analysisBinding);
  }

  public GrowthHeightAnalysisController createInstance() {
    GrowthHeightAnalysisController result = new GrowthHeightAnalysisController();
    injectFields(result);
    return result;
  }

  public void injectFields(GrowthHeightAnalysisController object) {
    analysisBinding.injectMembers(object);
  }

}
