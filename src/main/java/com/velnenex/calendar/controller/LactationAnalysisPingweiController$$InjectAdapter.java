package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as LactationAnalysisPingweiController that creates a
 * LactationAnalysisFirstController. It injects only the members declared through
 * LactationBaseController.
 */
public final class LactationAnalysisPingweiController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<LactationBaseController> lactationBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((LactationAnalysisFirstController) object);
  }

  public LactationAnalysisPingweiController$$InjectAdapter() {
    // Not a singleton, so every get() builds a new instance.
    super("com.velnenex.calendar.controller.LactationAnalysisPingweiController", "members/com.velnenex.calendar.controller.LactationAnalysisPingweiController", false, LactationAnalysisFirstController.class);
  }

  @Override
  public void attach(Linker linker) {
    lactationBinding = (Binding<LactationBaseController>) linker.requestBinding("members/com.velnenex.calendar.controller.LactationBaseController", LactationAnalysisFirstController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    injectBindings.add(lactationBinding);
  }

  public LactationAnalysisFirstController createInstance() {
    LactationAnalysisFirstController result = new LactationAnalysisFirstController();
    injectFields(result);
    return result;
  }

  public void injectFields(LactationAnalysisFirstController object) {
    lactationBinding.injectMembers(object);
  }

}
