/*
 * Supplies LactationActivity instances to the Dagger 1 object graph and fills in their injected
 * members. The linker first calls attach, which resolves the LactationController binding and the
 * members-only binding of CalendarBaseActivity. After that, get constructs an activity and
 * injectMembers sets the controller field, then hands the object to the superclass binding for its
 * own fields.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates LactationActivity and injects its members.
 */
public final class LactationActivity$$InjectAdapter extends Binding<LactationActivity> implements MembersInjector<LactationActivity>, Provider<LactationActivity> {
  private Binding<LactationController> controller;
  private Binding<CalendarBaseActivity> supertype;

  public LactationActivity$$InjectAdapter() {
    // The arguments are the provider key, the members key, non-singleton scope and the bound
    // class.
    super("com.velnenex.calendar.activity.LactationActivity", "members/com.velnenex.calendar.activity.LactationActivity", false, LactationActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
    controller = (Binding<LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", LactationActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass, so no
    // CalendarBaseActivity is constructed.
    supertype = (Binding<CalendarBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.CalendarBaseActivity", LactationActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controller);
    injectMembersBindings.add(supertype);
  }

  @Override public LactationActivity get() {
    LactationActivity result = new LactationActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Requires attach to have run first; before that, both binding fields are null and this call
   * would throw.
   */
  @Override public void injectMembers(LactationActivity object) {
    object.controller = controller.get();
    supertype.injectMembers(object);
  }

}
