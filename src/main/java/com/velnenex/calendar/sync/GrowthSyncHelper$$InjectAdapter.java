/*
 * Dagger binding for GrowthSyncHelper, with the same shape as the other sync helper adapters.
 * attach resolves the GrowthController binding and the members-only BaseSyncHelper binding, and
 * until it runs, get and injectMembers have nothing to read. get builds the helper with its
 * no-argument constructor, which also triggers CalendarApp.inject through BaseSyncHelper.
 * injectMembers then assigns mController and lets the supertype binding inject the inherited part.
 */
package com.velnenex.calendar.sync;

import com.velnenex.calendar.controller.GrowthController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<GrowthSyncHelper>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.
 * <li>Copying itself on to other injectors.
 * <li>Linking to its dependencies.
 * </ul>
 */
public final class GrowthSyncHelper$$InjectAdapter extends Binding<GrowthSyncHelper> implements MembersInjector<GrowthSyncHelper>, Provider<GrowthSyncHelper> {
  private Binding<GrowthController> field_mController;
  private Binding<BaseSyncHelper> supertype;

  public GrowthSyncHelper$$InjectAdapter() {
    // With NOT_SINGLETON, each get returns a new GrowthSyncHelper.
    super("com.velnenex.calendar.sync.GrowthSyncHelper", "members/com.velnenex.calendar.sync.GrowthSyncHelper", NOT_SINGLETON, GrowthSyncHelper.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    field_mController = (Binding<GrowthController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthController", GrowthSyncHelper.class, getClass().getClassLoader());
    supertype = (Binding<BaseSyncHelper>) linker.requestBinding("members/com.velnenex.calendar.sync.BaseSyncHelper", GrowthSyncHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(field_mController);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public GrowthSyncHelper get() {
    GrowthSyncHelper result = new GrowthSyncHelper();
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(GrowthSyncHelper object) {
    // The subclass field is set first; the supertype binding then handles anything BaseSyncHelper
    // declares.
    object.mController = field_mController.get();
    supertype.injectMembers(object);
  }

}
