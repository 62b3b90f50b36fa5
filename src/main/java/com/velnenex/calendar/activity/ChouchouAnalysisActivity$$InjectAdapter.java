/*
 * Dagger binding for ChouchouAnalysisActivity that can both construct the activity and fill its
 * injected fields. The Linker calls attach first, which resolves the controller binding and the
 * superclass members binding. getDependencies reports both of these as member-injection
 * dependencies. get and injectMembers read those bindings, so they work only after attach has run.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.ChouchouAnalysisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChouchouAnalysisActivity$$InjectAdapter extends Binding<ChouchouAnalysisActivity> implements MembersInjector<ChouchouAnalysisActivity>, Provider<ChouchouAnalysisActivity> {
  /**
   * Both binding fields stay null until attach assigns them.
   */
  private Binding<ChouchouAnalysisController> controllerBinding;
  private Binding<AnalysisBaseActivity> baseActivityBinding;
  
  public ChouchouAnalysisActivity$$InjectAdapter() {
    super("com.velnenex.calendar.activity.ChouchouAnalysisActivity", "members/com.velnenex.calendar.activity.ChouchouAnalysisActivity", false, ChouchouAnalysisActivity.class);
  }
  
  @Override
  public void attach(Linker linker) {
    controllerBinding = (Binding<ChouchouAnalysisController>)linker.requestBinding("com.velnenex.calendar.controller.ChouchouAnalysisController", ChouchouAnalysisActivity.class, getClass().getClassLoader());
    // The members/ key asks only for AnalysisBaseActivity's field injection, not for a way to
    // construct it.
    baseActivityBinding = (Binding<AnalysisBaseActivity>)linker.requestBinding("members/com.velnenex.calendar.activity.AnalysisBaseActivity", ChouchouAnalysisActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public ChouchouAnalysisActivity get() {
    ChouchouAnalysisActivity result = new ChouchouAnalysisActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChouchouAnalysisActivity object) {
    // The subclass field is set before the base-class fields are injected.
    object.mController = controllerBinding.get();
    baseActivityBinding.injectMembers(object);
  }

}
