/*
 * Wires dependencies into AnalysisMainLactationHelper for Dagger's runtime linker. attach must run
 * first: it requests the LactationController binding and the members binding of
 * AnalysisMainBaseHelper. getDependencies then reports these bindings, and injectMembers uses
 * them. injectMembers sets mController, then delegates to the supertype binding so that inherited
 * fields are injected as well.
 */
package com.velnenex.calendar.activity.main;

import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AnalysisMainLactationHelper$$InjectAdapter extends Binding<AnalysisMainLactationHelper> implements MembersInjector<AnalysisMainLactationHelper> {
  private Binding<LactationController> controller;
  private Binding<AnalysisMainBaseHelper> supertype;

  public AnalysisMainLactationHelper$$InjectAdapter() {
    super(null, "members/com.velnenex.calendar.activity.main.AnalysisMainLactationHelper", NOT_SINGLETON, AnalysisMainLactationHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    controller = (Binding<LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", AnalysisMainLactationHelper.class, getClass().getClassLoader());
    // The "members/" prefix selects the field-injection binding of the base class, not a provider
    // of instances.
    supertype = (Binding<AnalysisMainBaseHelper>) linker.requestBinding("members/com.velnenex.calendar.activity.main.AnalysisMainBaseHelper", AnalysisMainLactationHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controller);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AnalysisMainLactationHelper object) {
    object.mController = controller.get();
    supertype.injectMembers(object);
  }

}
