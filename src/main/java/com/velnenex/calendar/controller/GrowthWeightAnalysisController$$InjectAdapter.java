package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as GrowthWeightAnalysisController that creates a GrowthAnalysisType1Controller. It
 * injects only the members declared through GrowthAnalysisController.
 */
public final class GrowthWeightAnalysisController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<GrowthAnalysisController> analysisBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GrowthAnalysisType1Controller) object);
  }

  public GrowthWeightAnalysisController$$InjectAdapter() {
    // Not a singleton, so every get() builds a new instance.
    super("com.velnenex.calendar.controller.GrowthWeightAnalysisController", "members/com.velnenex.calendar.controller.GrowthWeightAnalysisController", false, GrowthAnalysisType1Controller.class);
  }

  @Override
  public void attach(Linker linker) {
    analysisBinding = (Binding<GrowthAnalysisController>) linker.requestBinding("members/com.velnenex.calendar.controller.GrowthAnalysisController", GrowthAnalysisType1Controller.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    injectBindings.add(analysisBinding);
  }

  public GrowthAnalysisType1Controller createInstance() {
    GrowthAnalysisType1Controller result = new GrowthAnalysisType1Controller();
    injectFields(result);
    return result;
  }

  public void injectFields(GrowthAnalysisType1Controller object) {
    analysisBinding.injectMembers(object);
  }

}
