/*
 * Dagger binding that builds and fills GrowthController. attach looks up the GrowthManager binding
 * and the members binding of SyController. get creates a controller with the no-argument
 * constructor, and injectMembers fills an existing one; both set the manager field first and then
 * pass the object to the SyController members injector. attach must run before get or
 * injectMembers, because both bindings stay null until then.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.mananger.GrowthManager;
import com.velnenex.period.base.controller.SyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GrowthController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<GrowthManager> managerBinding;
  private Binding<SyController> superBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GrowthController) object);
  }

  public GrowthController$$InjectAdapter() {
    // The first key lets the controller be requested as a type, and the members/ key lets an
    // existing instance be field-injected. get builds a new controller on every call.
    super("com.velnenex.calendar.controller.GrowthController", "members/com.velnenex.calendar.controller.GrowthController", false, GrowthController.class);
  }

  @Override
  public void attach(Linker linker) {
    managerBinding = (Binding<GrowthManager>) linker.requestBinding("com.velnenex.calendar.mananger.GrowthManager", GrowthController.class, getClass().getClassLoader());
    // This lookup uses the members/ key, so the linker returns the field injector of SyController
    // rather than a provider of new instances.
    superBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", GrowthController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectBindings) {
    // Both are listed only as injection dependencies. getBindings stays empty because the
    // constructor takes no injected arguments.
    injectBindings.add(managerBinding);
    injectBindings.add(superBinding);
  }

  public GrowthController createInstance() {
    GrowthController result = new GrowthController();
    injectFields(result);
    return result;
  }

  public void injectFields(GrowthController object) {
    object.mGrowthManager = managerBinding.get();
    superBinding.injectMembers(object);
  }

}
