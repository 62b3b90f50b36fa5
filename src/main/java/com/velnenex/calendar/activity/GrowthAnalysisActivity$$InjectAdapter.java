/*
 * Dagger adapter that builds GrowthAnalysisActivity and fills its three injected controller
 * fields. attach resolves the three controller bindings and the parent's members binding through
 * the Linker, and getDependencies reports all four as member-injection dependencies. After that,
 * get or injectMembers reads them: the subclass's controllers are assigned first, then the parent
 * binding injects the fields of AnalysisBaseActivity.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.GrowthHeadSizeAnalysisController;
import com.velnenex.calendar.controller.GrowthHeightAnalysisController;
import com.velnenex.calendar.controller.GrowthWeightAnalysisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as both provider (get) and members injector. The binding fields stay null until attach has
 * run, so calling get or injectMembers before linking would throw a NullPointerException.
 */
public final class GrowthAnalysisActivity$$InjectAdapter extends Binding<GrowthAnalysisActivity> implements MembersInjector<GrowthAnalysisActivity>, Provider<GrowthAnalysisActivity> {
  private Binding<GrowthHeightAnalysisController> heightControllerBinding;
  private Binding<GrowthWeightAnalysisController> weightControllerBinding;
  private Binding<GrowthHeadSizeAnalysisController> headControllerBinding;
  private Binding<AnalysisBaseActivity> superBinding;

  public GrowthAnalysisActivity$$InjectAdapter() {
    // Passes the provide key and the "members/" key for the class; false marks it non-singleton,
    // matching get, which builds a new activity on every call.
    super("com.velnenex.calendar.activity.GrowthAnalysisActivity", "members/com.velnenex.calendar.activity.GrowthAnalysisActivity", false, GrowthAnalysisActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    heightControllerBinding = (Binding<GrowthHeightAnalysisController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthHeightAnalysisController", GrowthAnalysisActivity.class, getClass().getClassLoader());
    weightControllerBinding = (Binding<GrowthWeightAnalysisController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthWeightAnalysisController", GrowthAnalysisActivity.class, getClass().getClassLoader());
    headControllerBinding = (Binding<GrowthHeadSizeAnalysisController>) linker.requestBinding("com.velnenex.calendar.controller.GrowthHeadSizeAnalysisController", GrowthAnalysisActivity.class, getClass().getClassLoader());
    // The parent is requested by its members key only, so this reuses its field injection and
    // never its construction.
    superBinding = (Binding<AnalysisBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.AnalysisBaseActivity", GrowthAnalysisActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(heightControllerBinding);
    injectMembersBindings.add(weightControllerBinding);
    injectMembersBindings.add(headControllerBinding);
    injectMembersBindings.add(superBinding);
  }

  @Override
  public GrowthAnalysisActivity get() {
    GrowthAnalysisActivity result = new GrowthAnalysisActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GrowthAnalysisActivity object) {
    object.mHeightController = heightControllerBinding.get();
    object.mWeightController = weightControllerBinding.get();
    object.mHeadController = headControllerBinding.get();
    // The parent's own binding assigns fields declared on AnalysisBaseActivity, so this method
    // sets only the three declared on GrowthAnalysisActivity.
    superBinding.injectMembers(object);
  }
}
