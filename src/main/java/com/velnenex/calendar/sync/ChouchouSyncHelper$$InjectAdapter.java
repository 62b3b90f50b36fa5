/*
 * Dagger binding that both builds ChouchouSyncHelper instances and fills their injected field.
 * attach has to run before get or injectMembers, because it looks up the ChouchouController
 * binding by its class-name key and the members-only binding for BaseSyncHelper. getDependencies
 * reports both of these as members dependencies. get calls the no-argument constructor, whose
 * BaseSyncHelper part already calls CalendarApp.inject. injectMembers then sets
 * mChouchouController before handing the object to the supertype binding.
 */
package com.velnenex.calendar.sync;

import com.velnenex.calendar.controller.ChouchouController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ChouchouSyncHelper>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.
 * <li>Copying itself on to other injectors.
 * <li>Linking to its dependencies.
 * </ul>

 * ChouchouSyncHelper类中的mChouchouController变量注解@Inject
 */
public final class ChouchouSyncHelper$$InjectAdapter extends Binding<ChouchouSyncHelper> implements MembersInjector<ChouchouSyncHelper>, Provider<ChouchouSyncHelper> {
  //  mChouchouController 变量
  private Binding<ChouchouController> field_mChouchouController;
  // 父类变量
  private Binding<BaseSyncHelper> supertype;

  public ChouchouSyncHelper$$InjectAdapter() {
    // NOT_SINGLETON makes every get call build a fresh helper rather than reuse one.
    super("com.velnenex.calendar.sync.ChouchouSyncHelper", "members/com.velnenex.calendar.sync.ChouchouSyncHelper", NOT_SINGLETON, ChouchouSyncHelper.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
        field_mChouchouController = (Binding<ChouchouController>) linker.requestBinding("com.velnenex.calendar.controller.ChouchouController", ChouchouSyncHelper.class, getClass().getClassLoader());
    // The members/ prefix asks only for field injection of BaseSyncHelper, not for a way to
    // construct it.
    supertype = (Binding<BaseSyncHelper>) linker.requestBinding("members/com.velnenex.calendar.sync.BaseSyncHelper", ChouchouSyncHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(field_mChouchouController);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public ChouchouSyncHelper get() {
    ChouchouSyncHelper result = new ChouchouSyncHelper();
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(ChouchouSyncHelper object) {
    object.mChouchouController = field_mChouchouController.get();
    supertype.injectMembers(object);
  }

}
