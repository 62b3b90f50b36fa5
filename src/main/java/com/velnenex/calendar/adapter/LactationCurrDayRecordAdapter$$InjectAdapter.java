package com.velnenex.calendar.adapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * @generated
 */
public final class LactationCurrDayRecordAdapter$$InjectAdapter extends Binding implements MembersInjector {
  private Binding<com.velnenex.calendar.controller.LactationController> controller;

  public void injectMembers(Object target) {
    injectController((com.velnenex.calendar.adapter.LactationCurrDayRecordAdapter) target);
  }

  public LactationCurrDayRecordAdapter$$InjectAdapter() {
    super(null, "members/com.velnenex.calendar.adapter.LactationCurrDayRecordAdapter", false, com.velnenex.calendar.adapter.LactationCurrDayRecordAdapter.class);
  }

  public void attach(Linker linker) {
    controller = (Binding<com.velnenex.calendar.controller.LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", com.velnenex.calendar.adapter.LactationCurrDayRecordAdapter.class, getClass().getClassLoader());
  }

  public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(controller);
  }

  public void injectController(com.velnenex.calendar.adapter.LactationCurrDayRecordAdapter object) {
    object.mController = controller.get();
  }

}
