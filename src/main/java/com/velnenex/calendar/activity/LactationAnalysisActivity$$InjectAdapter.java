/*
 * Dagger 1 binding that creates LactationAnalysisActivity and injects its four controller fields.
 * attach looks up one binding per controller plus a members-only binding for AnalysisBaseActivity.
 * getDependencies lists all five as members dependencies and leaves getBindings empty, because
 * construction takes no injected arguments. get builds the activity with its no-argument
 * constructor and then runs injectMembers, which sets the subclass fields before the superclass's.
 */
package com.velnenex.calendar.activity;

import com.velnenex.calendar.controller.LactationAnalysisPingweiController;
import com.velnenex.calendar.controller.LactationAnalysisQinweiController;
import com.velnenex.calendar.controller.LactationAnalysisWeiyangController;
import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LactationAnalysisActivity$$InjectAdapter extends Binding<LactationAnalysisActivity> implements MembersInjector<LactationAnalysisActivity>, Provider<LactationAnalysisActivity> {
  private Binding<LactationAnalysisWeiyangController> weiyangControllerBinding;
  private Binding<LactationAnalysisQinweiController> qinweiControllerBinding;
  private Binding<LactationAnalysisPingweiController> pingweiControllerBinding;
  private Binding<LactationController> controllerBinding;
  private Binding<AnalysisBaseActivity> baseActivityBinding;

  public LactationAnalysisActivity$$InjectAdapter() {
    // The first key is used to provide instances and the second for members injection alone; false
    // marks the binding as not a singleton, so each get call yields a new activity.
    super("com.velnenex.calendar.activity.LactationAnalysisActivity", "members/com.velnenex.calendar.activity.LactationAnalysisActivity", false, LactationAnalysisActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    weiyangControllerBinding = (Binding<LactationAnalysisWeiyangController>) linker.requestBinding("com.velnenex.calendar.controller.LactationAnalysisWeiyangController", LactationAnalysisActivity.class, getClass().getClassLoader());
    qinweiControllerBinding = (Binding<LactationAnalysisQinweiController>) linker.requestBinding("com.velnenex.calendar.controller.LactationAnalysisQinweiController", LactationAnalysisActivity.class, getClass().getClassLoader());
    pingweiControllerBinding = (Binding<LactationAnalysisPingweiController>) linker.requestBinding("com.velnenex.calendar.controller.LactationAnalysisPingweiController", LactationAnalysisActivity.class, getClass().getClassLoader());
    controllerBinding = (Binding<LactationController>) linker.requestBinding("com.velnenex.calendar.controller.LactationController", LactationAnalysisActivity.class, getClass().getClassLoader());
    // The members/ prefix requests field injection of AnalysisBaseActivity only, not a way to
    // construct it.
    baseActivityBinding = (Binding<AnalysisBaseActivity>) linker.requestBinding("members/com.velnenex.calendar.activity.AnalysisBaseActivity", LactationAnalysisActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(weiyangControllerBinding);
    injectMembersBindings.add(qinweiControllerBinding);
    injectMembersBindings.add(pingweiControllerBinding);
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public LactationAnalysisActivity get() {
    LactationAnalysisActivity result = new LactationAnalysisActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LactationAnalysisActivity object) {
    // Each call asks the controller binding for its value; whether that value is shared or new
    // depends on how the controller is bound.
    object.mControllerWeiyang = weiyangControllerBinding.get();
    object.mControllerQinwei = qinweiControllerBinding.get();
    object.mControllerPingwei = pingweiControllerBinding.get();
    object.mController = controllerBinding.get();
    // Direct assignment needs these fields to stay non-private and this class to stay in the
    // activity's package.
    baseActivityBinding.injectMembers(object);
  }
}
