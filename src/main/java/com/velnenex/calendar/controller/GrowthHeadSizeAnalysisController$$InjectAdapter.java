/*
 * Dagger binding for GrowthHeadSizeAnalysisController. get creates a controller with the
 * no-argument constructor and fills it, and injectMembers fills an existing one; both pass the
 * object to the GrowthAnalysisController members binding. attach must run first, because that
 * binding is null until the linker supplies it.
 */
package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as GrowthHeadSizeAnalysisController. It injects only the members declared through
 * GrowthAnalysisController.
 */
public final class GrowthHeadSizeAnalysisController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<GrowthAnalysisController> analysisBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GrowthHeadSizeAnalysisController) object);
  }

  public GrowthHeadSizeAnalysisController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.GrowthHeadSizeAnalysisController", "members/com.velnenex.calendar.controller.GrowthHeadSizeAnalysisController", false, GrowthHeadSizeAnalysisController.class);
  }

  @Override
  public void attach(Linker linker) {
    // This binding is requested by its members/ key, so the linker returns the field injector of
    // GrowthAnalysisController rather than a provider of new instances.
    analysisBinding = (Binding<GrowthAnalysisController>) linker.requestBinding("members/com.velnenex.calendar.controller.GrowthAnalysisController", GrowthHeadSizeAnalysisController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    // It is listed only as an injection dependency, and getBindings stays empty because
    // construction needs no injected arguments.
    injectBindings.add(analysisBinding);
  }

  public GrowthHeadSizeAnalysisController createInstance() {
    GrowthHeadSizeAnalysisController result = new GrowthHeadSizeAnalysisController();
    injectFields(result);
    return result;
  }

  public void injectFields(GrowthHeadSizeAnalysisController object) {
    analysisBinding.injectMembers(object);
  }

}
