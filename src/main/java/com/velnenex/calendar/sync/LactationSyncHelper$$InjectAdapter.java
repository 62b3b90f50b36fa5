/*
 * Dagger binding for LactationSyncHelper whose one dependency is a Dagger Lazy wrapper around
 * LactationController, not the controller itself. attach looks up that Lazy binding and the
 * members-only BaseSyncHelper binding, and it has to run before get or injectMembers. get
 * constructs the helper, which also reaches CalendarApp.inject through the BaseSyncHelper
 * constructor, and then injects members. Injecting stores only the wrapper, so no
 * LactationController is obtained at this point.
 */
package com.velnenex.calendar.sync;

import com.velnenex.calendar.controller.LactationController;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LactationSyncHelper>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.
 * <li>Copying itself on to other injectors.
 * <li>Linking to its dependencies.
 * </ul>
 */
public final class LactationSyncHelper$$InjectAdapter extends Binding<LactationSyncHelper> implements MembersInjector<LactationSyncHelper>, Provider<LactationSyncHelper> {
  private Binding<Lazy<LactationController>> field_mControl;
  private Binding<BaseSyncHelper> supertype;

  public LactationSyncHelper$$InjectAdapter() {
    super("com.velnenex.calendar.sync.LactationSyncHelper", "members/com.velnenex.calendar.sync.LactationSyncHelper", NOT_SINGLETON, LactationSyncHelper.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key names the Lazy type, so the binding supplies a Lazy whose get produces the
    // controller on demand.
    field_mControl = (Binding<Lazy<LactationController>>) linker.requestBinding("dagger.Lazy<com.velnenex.calendar.controller.LactationController>", LactationSyncHelper.class, getClass().getClassLoader());
    supertype = (Binding<BaseSyncHelper>) linker.requestBinding("members/com.velnenex.calendar.sync.BaseSyncHelper", LactationSyncHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(field_mControl);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public LactationSyncHelper get() {
    LactationSyncHelper result = new LactationSyncHelper();
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(LactationSyncHelper object) {
    // Only the Lazy wrapper is assigned here; the controller is created later by mControl.get().
    object.mControl = field_mControl.get();
    supertype.injectMembers(object);
  }

}
