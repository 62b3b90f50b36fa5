/*
 * Dagger binding for LactationAnalysisPingweiController. get makes a new controller with the
 * no-argument constructor and fills it, and injectMembers fills an existing instance; both go
 * through the LactationBaseController members binding. attach must be called before either,
 * because that binding is null until the linker provides it.
 */
package com.velnenex.calendar.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding keyed as LactationAnalysisPingweiController. It injects only the members declared
 * through LactationBaseController.
 */
public final class LactationAnalysisPingweiController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<LactationBaseController> lactationBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((LactationAnalysisPingweiController) object);
  }

  public LactationAnalysisPingweiController$$InjectAdapter() {
    super("com.velnenex.calendar.controller.LactationAnalysisPingweiController", "members/com.velnenex.calendar.controller.LactationAnalysisPingweiController", false, LactationAnalysisPingweiController.class);
  }

  @Override
  public void attach(Linker linker) {
    // The members/ key makes the linker return the field injector of LactationBaseController
    // instead of a provider of new instances.
    lactationBinding = (Binding<LactationBaseController>) linker.requestBinding("members/com.velnenex.calendar.controller.LactationBaseController", LactationAnalysisPingweiController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    // It is listed only as an injection dependency; getBindings stays empty because the
    // constructor takes no injected arguments.
    injectBindings.add(lactationBinding);
  }

  public LactationAnalysisPingweiController createInstance() {
    LactationAnalysisPingweiController result = new LactationAnalysisPingweiController();
    injectFields(result);
    return result;
  }

  public void injectFields(LactationAnalysisPingweiController object) {
    lactationBinding.injectMembers(object);
  }

}
