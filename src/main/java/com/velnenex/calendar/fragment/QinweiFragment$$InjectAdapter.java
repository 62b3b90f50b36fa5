/*
 * Lets Dagger build and fill a QinweiFragment. attach looks up one binding for each injected
 * field, plus the members binding of CalendarBaseFragment. getDependencies reports all four
 * bindings as member-injection dependencies. get or injectMembers then fills the fragment from
 * those bindings. attach must run before get or injectMembers, because the four binding fields
 * stay null until it does.
 */
package com.velnenex.calendar.fragment;

import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.view.help.LactationTimerViewHelper;
import com.velnenex.calendar.view.help.QinweiShoudongViewHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QinweiFragment$$InjectAdapter extends Binding<QinweiFragment> implements MembersInjector<QinweiFragment>, Provider<QinweiFragment> {
  private Binding<LactationTimerViewHelper> jiShiViewHelp;
  private Binding<QinweiShoudongViewHelper> shoudongViewHelper;
  private Binding<LactationController> controller;
  private Binding<CalendarBaseFragment> supertype;

  public QinweiFragment$$InjectAdapter() {
    // The false argument leaves the binding unscoped, so each call to get builds a new fragment.
    super("com.velnenex.calendar.fragment.QinweiFragment", "members/com.velnenex.calendar.fragment.QinweiFragment", false, com.velnenex.calendar.fragment.QinweiFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    jiShiViewHelp = (Binding<LactationTimerViewHelper>) linker.requestBinding("com.velnenex.calendar.view.help.LactationTimerViewHelper", com.velnenex.calendar.fragment.QinweiFragment.class, getClass().getClassLoader());
    shoudongViewHelper = (Binding<QinweiShoudongViewHelper>) linker.requestBinding("com.velnenex.calendar.view.help.QinweiShoudongViewHelper", com.velnenex.calendar.fragment.QinweiFragment.class, getClass().getClassLoader());
    controller = (Binding<LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", com.velnenex.calendar.fragment.QinweiFragment.class, getClass().getClassLoader());
    // The superclass is requested by its members-only key, with flags that let
    // CalendarBaseFragment resolve even if it has no injected fields of its own.
    supertype = (Binding<CalendarBaseFragment>) linker.requestBinding("members/com.velnenex.calendar.fragment.CalendarBaseFragment", com.velnenex.calendar.fragment.QinweiFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of dependencies of the
   * class associated with this Binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into injectMembersBindings because the fragment is made with a no-arg
    // constructor and receives these values only as fields.
    injectMembersBindings.add(jiShiViewHelp);
    injectMembersBindings.add(shoudongViewHelper);
    injectMembersBindings.add(controller);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.velnenex.calendar.fragment.QinweiFragment get() {
    QinweiFragment result = new QinweiFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.velnenex.calendar.fragment.QinweiFragment object) {
    // Each value comes from that dependency's own binding, so whether a helper or the controller
    // is shared is decided by that binding, not here.
    object.jiShiViewHelp = jiShiViewHelp.get();
    object.shoudongViewHelper = shoudongViewHelper.get();
    object.controller = controller.get();
    // The subclass fields are set first, then the CalendarBaseFragment members are injected into
    // the same object.
    supertype.injectMembers(object);
  }

}
