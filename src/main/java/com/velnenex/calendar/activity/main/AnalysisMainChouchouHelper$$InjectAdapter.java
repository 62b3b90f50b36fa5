/*
 * Dagger members-injection binding for AnalysisMainChouchouHelper. attach asks the Linker for the
 * controller binding and for the base helper's members binding. getDependencies reports both as
 * member-injection dependencies, and injectMembers sets mController and then delegates to the
 * supertype binding. attach must run before injectMembers, because both fields stay null until
 * then.
 */
package com.velnenex.calendar.activity.main;

import com.velnenex.calendar.controller.ChouchouAnalysisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AnalysisMainChouchouHelper$$InjectAdapter extends Binding<AnalysisMainChouchouHelper> implements MembersInjector<AnalysisMainChouchouHelper> {
  private Binding<ChouchouAnalysisController> controller;

  private Binding<AnalysisMainBaseHelper> supertype;

  public AnalysisMainChouchouHelper$$InjectAdapter() {
    // The null provide key and the false singleton flag make this binding inject fields only; it
    // never constructs the helper.
    super(null, "members/com.velnenex.calendar.activity.main.AnalysisMainChouchouHelper", false, AnalysisMainChouchouHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    controller = (Binding<ChouchouAnalysisController>)linker.requestBinding("com.velnenex.calendar.controller.ChouchouAnalysisController", AnalysisMainChouchouHelper.class, getClass().getClassLoader());
    // The "members/" key asks for field injection of the base class alone, so the base class's
    // injected fields get filled without a second instance being built.
    supertype = (Binding<AnalysisMainBaseHelper>)linker.requestBinding("members/com.velnenex.calendar.activity.main.AnalysisMainBaseHelper", AnalysisMainChouchouHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controller);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AnalysisMainChouchouHelper object) {
    object.mController = controller.get();
    // The subclass field is assigned first, then the base class's injected fields are filled on
    // the same object.
    supertype.injectMembers(object);
  }

}
