/*
 * Builds LactationAnalysisWeiyangController instances for Dagger's object graph and fills their
 * injected fields. attach resolves the manager and supertype bindings by key, and getDependencies
 * reports them to the graph. get creates the controller with its no-argument constructor and then
 * hands it to injectMembers. injectMembers sets the manager field and then runs SyController's own
 * member injection.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.mananger.LactationAnalysisManager;
import com.velnenex.period.base.controller.SyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LactationAnalysisWeiyangController$$InjectAdapter extends Binding<LactationAnalysisWeiyangController> implements MembersInjector<LactationAnalysisWeiyangController>, Provider<LactationAnalysisWeiyangController> {
	private Binding<LactationAnalysisManager> managerBinding;
	private Binding<SyController> supertypeBinding;

	public LactationAnalysisWeiyangController$$InjectAdapter() {
		// The first key lets the graph provide the controller itself, and the members/ key lets it
		// inject an existing instance; false marks it as not a singleton, so each get call makes a
		// new object.
		super("com.velnenex.calendar.controller.LactationAnalysisWeiyangController", "members/com.velnenex.calendar.controller.LactationAnalysisWeiyangController", false, LactationAnalysisWeiyangController.class);
	}

	@Override
	public void attach(Linker linker) {
		this.managerBinding = (Binding<LactationAnalysisManager>) linker.requestBinding("com.velnenex.calendar.mananger.LactationAnalysisManager", LactationAnalysisWeiyangController.class, getClass().getClassLoader());
		// The supertype is requested by its members/ key so only SyController's field injection is
		// reused; false means SyController need not declare injected members, and true marks the
		// binding as a library binding.
		this.supertypeBinding = (Binding<SyController>) linker.requestBinding("members/com.velnenex.period.base.controller.SyController", LactationAnalysisWeiyangController.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
		// Both go into the second set, which holds member-injection dependencies; the first set
		// stays empty because construction takes no arguments.
		set2.add(this.managerBinding);
		set2.add(this.supertypeBinding);
	}

	@Override
	public LactationAnalysisWeiyangController get() {
		LactationAnalysisWeiyangController lactationAnalysisWeiyangController = new LactationAnalysisWeiyangController();
		injectMembers(lactationAnalysisWeiyangController);
		return lactationAnalysisWeiyangController;
	}

	@Override
	public void injectMembers(LactationAnalysisWeiyangController lactationAnalysisWeiyangController) {
		lactationAnalysisWeiyangController.mLactationAnalysisManager = (LactationAnalysisManager) this.managerBinding.get();
		// The subclass field is set first, then the superclass members are injected on the same
		// object.
		this.supertypeBinding.injectMembers(lactationAnalysisWeiyangController);
	}
}
