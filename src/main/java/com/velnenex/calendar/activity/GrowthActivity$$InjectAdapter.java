/*
 * Dagger binding for GrowthActivity. attach obtains the GrowthController binding and the members
 * binding of CalendarBaseActivity from the linker, and getDependencies reports both as member
 * dependencies. injectMembers assigns mController, then lets the base binding fill the inherited
 * fields; get builds a new activity and injects it the same way. attach has to run before get or
 * injectMembers, because both bindings stay null until then.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.GrowthController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GrowthActivity$$InjectAdapter extends Binding<GrowthActivity>
  implements Provider<GrowthActivity>, MembersInjector<GrowthActivity>
{
  private Binding<GrowthController> controllerBinding;
  private Binding<CalendarBaseActivity> baseBinding;

  public GrowthActivity$$InjectAdapter()
  {
    super("com.velnenex.calendar.activity.GrowthActivity", "members/com.velnenex.calendar.activity.GrowthActivity", false, GrowthActivity.class);
  }

  public void attach(Linker linker)
  {
    this.controllerBinding = (Binding<GrowthController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthController", GrowthActivity.class, getClass().getClassLoader());
    // The "members/" key asks for field injection of the superclass rather than for a provided
    // instance.
    this.baseBinding = (Binding<CalendarBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.CalendarBaseActivity", GrowthActivity.class, getClass().getClassLoader(), false, true);
  }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(this.controllerBinding);
    injectMembersBindings.add(this.baseBinding);
  }

  public GrowthActivity get()
  {
    GrowthActivity result = new GrowthActivity();
    injectMembers(result);
    return result;
  }

  public void injectMembers(GrowthActivity activity)
  {
    activity.mController = ((GrowthController)this.controllerBinding.get());
    this.baseBinding.injectMembers(activity);
  }
}
