/*
 * Dagger binding that creates and fills in CalendarFragment. attach asks the linker for two
 * bindings, a Lazy LactationController binding and the members binding of MenstrualBaseFragment,
 * and getDependencies reports both. get builds a new fragment and passes it to injectMembers.
 * attach must run before get or injectMembers, because both binding fields stay null until then.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.LactationController;
import com.velnenex.period.base.activity.MenstrualBaseFragment;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CalendarFragment$$InjectAdapter extends Binding<CalendarFragment> implements MembersInjector<CalendarFragment>, Provider<CalendarFragment> {
  private Binding<Lazy<LactationController>> lazyLactationBinding;
  private Binding<MenstrualBaseFragment> fragmentBinding;

  public CalendarFragment$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get call builds a new
    // fragment.
    super("com.velnenex.calendar.activity.CalendarFragment", "members/com.velnenex.calendar.activity.CalendarFragment", false, CalendarFragment.class);
  }

  @Override public void attach(Linker linker) {
    lazyLactationBinding = (Binding<Lazy<LactationController>>) linker.requestBinding("dagger.Lazy<com.velnenex.calendar.controller.LactationController>", CalendarFragment.class, getClass().getClassLoader());
    fragmentBinding = (Binding<MenstrualBaseFragment>) linker.requestBinding("members/com.velnenex.period.base.activity.MenstrualBaseFragment", CalendarFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(lazyLactationBinding);
    injectMembersBindings.add(fragmentBinding);
  }

  @Override public CalendarFragment get() {
    CalendarFragment result = new CalendarFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CalendarFragment object) {
    // The subclass field is set first, then the supertype binding fills the fields
    // CalendarFragment inherits.
    object.mLactationControllerLazy = lazyLactationBinding.get();
    fragmentBinding.injectMembers(object);
  }
}
