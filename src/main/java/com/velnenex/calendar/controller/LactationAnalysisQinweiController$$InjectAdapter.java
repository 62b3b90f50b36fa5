/*
 * Dagger binding for LactationAnalysisQinweiController. get constructs a controller with the
 * no-argument constructor and then fills it, and injectMembers fills a given one; both delegate to
 * the LactationBaseController members binding. attach must run before them, because that binding
 * is null until the linker sets it.
 */
package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as LactationAnalysisQinweiController. It injects only the members declared
 * through LactationBaseController.
 */
public final class LactationAnalysisQinweiController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<LactationBaseController> lactationBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((LactationAnalysisQinweiController) object);
  }

  public LactationAnalysisQinweiController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.LactationAnalysisQinweiController", "members/com.velnenex.calendar.controller.LactationAnalysisQinweiController", false, LactationAnalysisQinweiController.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requesting by the members/ key yields the field injector of LactationBaseController, not a
    // provider of new instances.
    lactationBinding = (Binding<LactationBaseController>) linker.requestBinding("members/com.velnenex.calendar.controller.LactationBaseController", LactationAnalysisQinweiController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    // This binding is only an injection dependency; getBindings receives nothing because
    // construction needs no injected arguments.
    injectBindings.add(lactationBinding);
  }

  public LactationAnalysisQinweiController createInstance() {
    LactationAnalysisQinweiController result = new LactationAnalysisQinweiController();
    injectFields(result);
    return result;
  }

  public void injectFields(LactationAnalysisQinweiController object) {
    lactationBinding.injectMembers(object);
  }

}
