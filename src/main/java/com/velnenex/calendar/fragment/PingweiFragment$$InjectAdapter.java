/*
 * Dagger binding for PingweiFragment. It resolves a LactationController binding and
 * CalendarBaseFragment's members binding, then builds or fills a fragment by setting its
 * controller field and running the parent's injection. attach has to run first, or both bindings
 * are still null.
 */
package com.velnenex.calendar.fragment;

import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PingweiFragment$$InjectAdapter extends Binding<PingweiFragment> implements MembersInjector<PingweiFragment>, Provider<PingweiFragment> {
  private Binding<LactationController> controllerBinding;
  private Binding<CalendarBaseFragment> parentBinding;

  public PingweiFragment$$InjectAdapter() {
    // Registered under both the class key and its members key, as a non-singleton.
    super("com.velnenex.calendar.fragment.PingweiFragment", "members/com.velnenex.calendar.fragment.PingweiFragment", false, PingweiFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    controllerBinding = (Binding<LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", PingweiFragment.class, getClass().getClassLoader());
    parentBinding = (Binding<CalendarBaseFragment>) linker.requestBinding("members/com.velnenex.calendar.fragment.CalendarBaseFragment", PingweiFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(parentBinding);
  }

  @Override
  public PingweiFragment get() {
    PingweiFragment result = new PingweiFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PingweiFragment object) {
    // The own field is assigned before the parent binding injects the base fragment's members into
    // the same instance.
    object.controller = controllerBinding.get();
    parentBinding.injectMembers(object);
  }

}
