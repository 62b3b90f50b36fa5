/*
 * Dagger binding that builds UserBindPhoneControl. attach asks the linker for the Context binding,
 * and getDependencies reports it. get and createInstance pass the resolved Context to the
 * constructor. attach has to run before get, since contextBinding stays null until then.
 */
package com.velnenex.ui.activity.my.controller;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UserBindPhoneControl$$InjectAdapter extends Binding<UserBindPhoneControl> implements Provider<UserBindPhoneControl> {
  private Binding<Context> contextBinding;

  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", UserBindPhoneControl.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    bindings.add(contextBinding);
  }

  @Override public UserBindPhoneControl get() {
    return createInstance() ;
  }

  public UserBindPhoneControl$$InjectAdapter() {
    super("com.velnenex.ui.activity.my.controller.UserBindPhoneControl", "members/com.velnenex.ui.activity.my.controller.UserBindPhoneControl", false, UserBindPhoneControl.class);
  }

  public UserBindPhoneControl createInstance() {
    return new UserBindPhoneControl(
 contextBinding.get());
  }
}
