/*
 * Provides a single shared LactationManager to Dagger. attach finds the Context binding for the
 * constructor and the CalendarBaseManager members binding. get constructs the manager and injects
 * superclass members into it. attach must run before get, because both binding fields are null
 * until then.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LactationManager$$InjectAdapter extends Binding<LactationManager> implements MembersInjector<LactationManager>, Provider<LactationManager> {
  private Binding<Context> context;
  private Binding<CalendarBaseManager> supertype;

  public LactationManager$$InjectAdapter() {
    // true marks the binding as a singleton, so Dagger reuses the first manager that get builds
    // instead of making one per request.
    super("com.velnenex.calendar.mananger.LactationManager", "members/com.velnenex.calendar.mananger.LactationManager", true, com.velnenex.calendar.mananger.LactationManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", com.velnenex.calendar.mananger.LactationManager.class, getClass().getClassLoader());
    supertype = (Binding<CalendarBaseManager>) linker.requestBinding("members/com.velnenex.calendar.mananger.CalendarBaseManager", com.velnenex.calendar.mananger.LactationManager.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of dependencies of the
   * class associated with this Binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is needed to construct the manager, while the superclass binding is used only during
    // member injection.
    getBindings.add(context);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.velnenex.calendar.mananger.LactationManager get() {
    LactationManager result = new LactationManager(context.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.velnenex.calendar.mananger.LactationManager object) {
    // No fields of LactationManager are set here; member injection goes only to
    // CalendarBaseManager.
    supertype.injectMembers(object);
  }

}
