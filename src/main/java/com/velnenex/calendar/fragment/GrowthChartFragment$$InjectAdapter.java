/*
 * Dagger binding for GrowthChartFragment. It resolves a GrowthController binding and the members
 * binding of CalendarBaseFragment, then either builds a fragment or fills an existing one. It does
 * this by setting mController and then running the parent's injection. attach must run before get
 * or injectMembers, because both binding fields are null until then.
 */
package com.velnenex.calendar.fragment;

import com.velnenex.calendar.controller.GrowthController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GrowthChartFragment$$InjectAdapter extends Binding<GrowthChartFragment> implements MembersInjector<GrowthChartFragment>, Provider<GrowthChartFragment> {
  private Binding<GrowthController> controllerBinding;
  private Binding<CalendarBaseFragment> parentBinding;

  public GrowthChartFragment$$InjectAdapter() {
    // Registers under the plain class key and its members key, not as a singleton.
    super("com.velnenex.calendar.fragment.GrowthChartFragment", "members/com.velnenex.calendar.fragment.GrowthChartFragment", false, GrowthChartFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    controllerBinding = (Binding<GrowthController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthController", GrowthChartFragment.class, getClass().getClassLoader());
    parentBinding = (Binding<CalendarBaseFragment>) linker.requestBinding("members/com.velnenex.calendar.fragment.CalendarBaseFragment", GrowthChartFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are reported as members-injection dependencies, since the fragment receives them
    // through fields rather than its constructor.
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(parentBinding);
  }

  @Override
  public GrowthChartFragment get() {
    GrowthChartFragment result = new GrowthChartFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GrowthChartFragment object) {
    // The fragment's own field is set first, then the parent binding injects
    // CalendarBaseFragment's members into the same object.
    object.mController = controllerBinding.get();
    parentBinding.injectMembers(object);
  }

}
