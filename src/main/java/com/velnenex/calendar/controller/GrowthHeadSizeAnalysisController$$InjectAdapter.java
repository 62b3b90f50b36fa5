package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as GrowthHeadSizeAnalysisController that creates a GrowthAnalysisType2Controller.
 * It injects only the members declared through GrowthAnalysisController.
 */
public final class GrowthHeadSizeAnalysisController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<GrowthAnalysisController> analysisBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GrowthAnalysisType2Controller) object);
  }

  public GrowthHeadSizeAnalysisController$$InjectAdapter() {
    // Not a singleton, so every get() builds a new instance.
    super("com.velnenex.calendar.controller.GrowthHeadSizeAnalysisController", "members/com.velnenex.calendar.controller.GrowthHeadSizeAnalysisController", false, GrowthAnalysisType2Controller.class);
  }

  @Override
  public void attach(Linker linker) {
    analysisBinding = (Binding<GrowthAnalysisController>) linker.requestBinding("members/com.velnenex.calendar.controller.GrowthAnalysisController", GrowthAnalysisType2Controller.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    injectBindings.add(analysisBinding);
  }

  public GrowthAnalysisType2Controller createInstance() {
    GrowthAnalysisType2Controller result = new GrowthAnalysisType2Controller();
    injectFields(result);
    return result;
  }

  public void injectFields(GrowthAnalysisType2Controller object) {
    analysisBinding.injectMembers(object);
  }

}
