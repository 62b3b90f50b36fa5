/*
 * Dagger binding that builds MenstrualAnalysisManager. attach looks up the Context binding and the
 * CalendarBaseManager members binding, and it must run before get or injectMembers, which would
 * otherwise hit null fields. get constructs a manager from the resolved Context and then runs the
 * CalendarBaseManager members injection on it. getDependencies reports Context as a constructor
 * dependency and the CalendarBaseManager binding as a members dependency.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.velnenex.calendar.mananger.CalendarBaseManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MenstrualAnalysisManager$$InjectAdapter
  extends Binding<MenstrualAnalysisManager>
  implements Provider<MenstrualAnalysisManager>, MembersInjector<MenstrualAnalysisManager>
{
  private Binding<Context> contextBinding;
  private Binding<CalendarBaseManager> managerBinding;
  
  public MenstrualAnalysisManager$$InjectAdapter()
  {
    // The false flag marks the binding as not a singleton, and get builds a new manager on each
    // call.
    super("com.velnenex.calendar.mananger.analysis.MenstrualAnalysisManager", "members/com.velnenex.calendar.mananger.analysis.MenstrualAnalysisManager", false, MenstrualAnalysisManager.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    this.contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", MenstrualAnalysisManager.class, getClass().getClassLoader());
    this.managerBinding = (Binding<CalendarBaseManager>) linker.requestBinding("members/com.velnenex.calendar.mananger.CalendarBaseManager", MenstrualAnalysisManager.class, getClass().getClassLoader(), false, true);
  }
  
  @Override
  public MenstrualAnalysisManager get()
  {
    return createInstance();
  }
  
  public MenstrualAnalysisManager createInstance()
  {
    MenstrualAnalysisManager instance = new MenstrualAnalysisManager((Context)this.contextBinding.get());
    injectMembers(instance);
    return instance;
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> memberDependencies)
  {
    dependencies.add(this.contextBinding);
    memberDependencies.add(this.managerBinding);
  }
  
  @Override
  public void injectMembers(MenstrualAnalysisManager manager)
  {
    this.managerBinding.injectMembers(manager);
  }
}
