package com.velnenex.calendar.view.help;

import android.content.Context;

import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger injection adapter for instantiating <code>LactationTimerViewHelper</code> instances.
 * Each instance is built from the injected <code>Context</code> and then receives its
 * <code>LactationController</code> member.
 */
public final class LactationTimerViewHelper$$InjectAdapter extends Binding<com.velnenex.calendar.view.help.LactationTimerViewHelper> implements Provider<com.velnenex.calendar.view.help.LactationTimerViewHelper>, MembersInjector<com.velnenex.calendar.view.help.LactationTimerViewHelper> {
    /** Injected application-level context bean. */
    private Binding<Context> contextBinding;
	private Binding<com.velnenex.calendar.controller.LactationController> lactationControllerBinding;

    /**
     * Injection adapter constructor called by Dagger to initiate injection requests for related bean
     * dependencies.
     */
    public LactationTimerViewHelper$$InjectAdapter() {
        // The false flag makes this binding non-singleton, so every get() builds a new helper.
        super("com.velnenex.calendar.view.help.LactationTimerViewHelper", "members/com.velnenex.calendar.view.help.LactationTimerViewHelper", false, com.velnenex.calendar.view.help.LactationTimerViewHelper.class);
    }

    /**
     * Adapter method called by Dagger to attach to its <code>Linker</code> instance.
     *
     * @param linker The linker object to use when instantiating instances of the corresponding bean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        contextBinding = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", com.velnenex.calendar.view.help.LactationTimerViewHelper.class, getClass().getClassLoader());
		// The controller is requested separately because it is set as a field after construction,
		// not passed to the constructor.
		lactationControllerBinding = (Binding<com.velnenex.calendar.controller.LactationController>)linker.requestBinding("com.velnenex.calendar.controller.LactationController",com.velnenex.calendar.view.help.LactationTimerViewHelper.class,getClass().getClassLoader());
    }

    /**
     * Adapter method called by Dagger to initiate injection of all injected dependencies of the
     * corresponding bean.
     *
     * @param getBindings The set of dependent bindings requested that are created prior to
     * instantiation.
     * @param injectMembersBindings The set of dependent bindings requested for injection post object
     * creation.
     */
    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        // The Context is needed to construct the helper.
        getBindings.add(contextBinding);
        // The controller is needed only for member injection.
        injectMembersBindings.add(lactationControllerBinding);
    }

    /**
     * Adapter method called by Dagger to instantiate a newly constructed class instance.
     *
     * @return A new instance of the corresponding <code>LactationTimerViewHelper</code> bean with all
     *     dependencies fulfilled.
     */
    @Override
    public com.velnenex.calendar.view.help.LactationTimerViewHelper get() {
		com.velnenex.calendar.view.help.LactationTimerViewHelper instance = new com.velnenex.calendar.view.help.LactationTimerViewHelper(contextBinding.get());
		// The constructor runs before lactationController is set, so the constructor must not use
		// the controller.
		injectMembers(instance);
		return instance;
    }

    @Override
    public void injectMembers(com.velnenex.calendar.view.help.LactationTimerViewHelper object) {
        // lactationController is package-private, which lets this adapter in the same package
        // assign it.
        object.lactationController = lactationControllerBinding.get();
    }
}
