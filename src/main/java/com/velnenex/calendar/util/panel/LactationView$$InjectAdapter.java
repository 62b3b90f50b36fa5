/*
 * Dagger 1 members injector for LactationView that fills in its fields. attach asks the linker for
 * the LactationController binding and for BasePanelView's members binding. getDependencies reports
 * both as members-injection dependencies. injectMembers sets controller and then hands the object
 * to the supertype binding. attach must run first, since both fields are null until it does.
 */
package com.velnenex.calendar.util.panel;

import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LactationView$$InjectAdapter extends Binding<LactationView> implements MembersInjector<LactationView> {
  private Binding<LactationController> controller;
  private Binding<BasePanelView> supertype;

  public LactationView$$InjectAdapter() {
    super(null, "members/com.velnenex.calendar.util.panel.LactationView", false, LactationView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    controller = (Binding<LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", LactationView.class, getClass().getClassLoader());
    // The trailing false lets the superclass binding exist even when BasePanelView declares no
    // injected members.
    supertype = (Binding<BasePanelView>) linker.requestBinding("members/com.velnenex.calendar.util.panel.BasePanelView", LactationView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controller);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LactationView object) {
    object.controller = controller.get();
    supertype.injectMembers(object);
  }

}
