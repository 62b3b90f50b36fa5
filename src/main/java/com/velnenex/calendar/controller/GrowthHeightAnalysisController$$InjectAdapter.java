package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as GrowthHeightAnalysisController that creates a GrowthAnalysisType0Controller. It
 * injects only the members declared through GrowthAnalysisController.
 */
public final class GrowthHeightAnalysisController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<GrowthAnalysisController> analysisBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GrowthAnalysisType0Controller) object);
  }

  public GrowthHeightAnalysisController$$InjectAdapter() {
    // Not a singleton, so every get() builds a new instance.
    super("com.velnenex.calendar.controller.GrowthHeightAnalysisController", "members/com.velnenex.calendar.controller.GrowthHeightAnalysisController", false, GrowthAnalysisType0Controller.class);
  }

  @Override
  public void attach(Linker linker) {
    analysisBinding = (Binding<GrowthAnalysisController>) linker.requestBinding("members/com.velnenex.calendar.controller.GrowthAnalysisController", GrowthAnalysisType0Controller.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    injectBindings.add(analysisBinding);
  }

  public GrowthAnalysisType0Controller createInstance() {
    GrowthAnalysisType0Controller result = new GrowthAnalysisType0Controller();
    injectFields(result);
    return result;
  }

  public void injectFields(GrowthAnalysisType0Controller object) {
    analysisBinding.injectMembers(object);
  }

}
