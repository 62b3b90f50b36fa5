/*
 * Dagger binding for GrowthWeightAnalysisController. get creates a controller through the
 * no-argument constructor and then fills it, and injectMembers fills an existing one; both forward
 * to the GrowthAnalysisController members binding. attach has to run first, because that field is
 * null until the linker sets it.
 */
package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as GrowthWeightAnalysisController. It injects only the members declared through
 * GrowthAnalysisController.
 */
public final class GrowthWeightAnalysisController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<GrowthAnalysisController> analysisBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GrowthWeightAnalysisController) object);
  }

  public GrowthWeightAnalysisController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.GrowthWeightAnalysisController", "members/com.velnenex.calendar.controller.GrowthWeightAnalysisController", false, GrowthWeightAnalysisController.class);
  }

  @Override
  public void attach(Linker linker) {
    // Asking by the members/ key returns the field injector of GrowthAnalysisController rather
    // than something that makes new instances.
    analysisBinding = (Binding<GrowthAnalysisController>) linker.requestBinding("members/com.velnenex.calendar.controller.GrowthAnalysisController", GrowthWeightAnalysisController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    // This binding is only an injection dependency; getBindings gets nothing because construction
    // needs no injected arguments.
    injectBindings.add(analysisBinding);
  }

  public GrowthWeightAnalysisController createInstance() {
    GrowthWeightAnalysisController result = new GrowthWeightAnalysisController();
    injectFields(result);
    return result;
  }

  public void injectFields(GrowthWeightAnalysisController object) {
    analysisBinding.injectMembers(object);
  }

}
