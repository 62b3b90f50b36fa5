/*
 * Dagger 1 binding that builds and field-injects LactationAllRecordActivity. attach resolves the
 * controller binding and the superclass members binding from the linker, and getDependencies
 * reports both as members dependencies. get creates the activity with its no-argument constructor
 * and fills it through injectMembers.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LactationAllRecordActivity$$InjectAdapter extends Binding<LactationAllRecordActivity> implements MembersInjector<LactationAllRecordActivity>, Provider<LactationAllRecordActivity> {
  private Binding<LactationController> controllerBinding;
  private Binding<CalendarBaseActivity> baseActivityBinding;

  public LactationAllRecordActivity$$InjectAdapter() {
    super("com.velnenex.calendar.activity.LactationAllRecordActivity", "members/com.velnenex.calendar.activity.LactationAllRecordActivity", false, LactationAllRecordActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    controllerBinding = (Binding<LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", LactationAllRecordActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of CalendarBaseActivity, not for a way to
    // construct it.
    baseActivityBinding = (Binding<CalendarBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.CalendarBaseActivity", LactationAllRecordActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public LactationAllRecordActivity get() {
    LactationAllRecordActivity result = new LactationAllRecordActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LactationAllRecordActivity object) {
    // Assigns the package-private field directly, so the field must stay non-private and this
    // class must stay in the activity's package; superclass fields are injected after it.
    object.mController = controllerBinding.get();
    baseActivityBinding.injectMembers(object);
  }
}
