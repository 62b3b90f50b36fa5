/*
 * Dagger members-injection binding for AnalysisMainGrowthHelper, built the same way as the other
 * helper adapters. attach requests the GrowthAnalysisController binding and the base helper's
 * members binding, and getDependencies reports both. injectMembers assigns mController and then
 * lets the supertype binding fill the inherited fields. attach must precede injectMembers, because
 * both fields are null until linking.
 */
package com.velnenex.calendar.activity.main;

import com.velnenex.calendar.controller.GrowthAnalysisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AnalysisMainGrowthHelper$$InjectAdapter extends Binding<AnalysisMainGrowthHelper> implements MembersInjector<AnalysisMainGrowthHelper> {
  private Binding<GrowthAnalysisController> controller;

  private Binding<AnalysisMainBaseHelper> supertype;

  public AnalysisMainGrowthHelper$$InjectAdapter() {
    // The null provide key and the false singleton flag mean this binding only injects fields into
    // an existing helper.
    super(null, "members/com.velnenex.calendar.activity.main.AnalysisMainGrowthHelper", false, AnalysisMainGrowthHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    controller = (Binding<GrowthAnalysisController>)linker.requestBinding("com.velnenex.calendar.controller.GrowthAnalysisController", AnalysisMainGrowthHelper.class, getClass().getClassLoader());
    // The "members/" prefix requests field injection of the base class only, not a provider for
    // it.
    supertype = (Binding<AnalysisMainBaseHelper>)linker.requestBinding("members/com.velnenex.calendar.activity.main.AnalysisMainBaseHelper", AnalysisMainGrowthHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controller);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AnalysisMainGrowthHelper object) {
    object.mController = controller.get();
    // The subclass field is assigned before the base class fields are injected into the same
    // object.
    supertype.injectMembers(object);
  }

}
