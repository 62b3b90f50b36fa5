/*
 * Performs Dagger member injection for ChouchouView. attach resolves a binding for
 * ChouchouController and the members binding of BasePanelView, getDependencies reports both as
 * members dependencies, and injectMembers sets mController and then runs the superclass injection.
 */
package com.velnenex.calendar.util.panel;

import com.velnenex.calendar.controller.ChouchouController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ChouchouView$$InjectAdapter extends Binding<ChouchouView> implements MembersInjector<ChouchouView> {
  private Binding<ChouchouController> controllerBinding;
  private Binding<BasePanelView> basePanelBinding;

  public ChouchouView$$InjectAdapter() {
    // A null provide key with members key only means this binding injects fields and cannot
    // construct a ChouchouView; false marks it non-singleton.
    super(null, "members/com.velnenex.calendar.util.panel.ChouchouView", false, ChouchouView.class);
  }

  @Override
  public void attach(Linker linker) {
    controllerBinding = (Binding<ChouchouController>) linker.requestBinding("com.velnenex.calendar.controller.ChouchouController", ChouchouView.class, getClass().getClassLoader());
    // The trailing false, true let the superclass binding resolve even though BasePanelView
    // declares no injected members.
    basePanelBinding = (Binding<BasePanelView>) linker.requestBinding("members/com.velnenex.calendar.util.panel.BasePanelView", ChouchouView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(basePanelBinding);
  }

  @Override
  public void injectMembers(ChouchouView object) {
    object.mController = controllerBinding.get();
    // Field first, then superclass members, so both levels are filled in one call.
    basePanelBinding.injectMembers(object);
  }

}
