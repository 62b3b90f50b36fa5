package com.velnenex.calendar.adapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * @generated
 */
public final class ChouchouAllRecordAdapter$$InjectAdapter extends Binding implements MembersInjector {
  private Binding<com.velnenex.calendar.controller.ChouchouController> controller;

  public void injectMembers(Object target) {
    injectController((com.velnenex.calendar.adapter.ChouchouAllRecordAdapter) target);
  }

  public ChouchouAllRecordAdapter$$InjectAdapter() {
    super(null, "members/com.velnenex.calendar.adapter.ChouchouAllRecordAdapter", false, com.velnenex.calendar.adapter.ChouchouAllRecordAdapter.class);
  }

  public void attach(Linker linker) {
    controller = (Binding<com.velnenex.calendar.controller.ChouchouController>) linker.requestBinding("com.velnenex.calendar.controller.ChouchouController", com.velnenex.calendar.adapter.ChouchouAllRecordAdapter.class, getClass().getClassLoader());
  }

  public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(controller);
  }

  public void injectController(com.velnenex.calendar.adapter.ChouchouAllRecordAdapter object) {
    object.mChouchouController = controller.get();
  }

}
