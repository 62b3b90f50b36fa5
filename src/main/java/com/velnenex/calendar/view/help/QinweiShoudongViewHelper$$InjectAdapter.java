/*
 * Connects QinweiShoudongViewHelper to Dagger 1's binding graph. attach asks the linker for the
 * LactationController binding by its key string, and getDependencies reports that binding as a
 * members-injection dependency. get builds the helper with its no-arg constructor and then fills
 * its field through injectMembers. attach must run before get or injectMembers, because the
 * binding field stays null until then.
 */
package com.velnenex.calendar.view.help;

import com.velnenex.calendar.controller.LactationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using Dagger's code generator.
 */
public final class QinweiShoudongViewHelper$$InjectAdapter extends Binding<QinweiShoudongViewHelper> implements Provider<QinweiShoudongViewHelper>, MembersInjector<QinweiShoudongViewHelper> {
	private Binding<LactationController> lactationControllerBinding;

	public QinweiShoudongViewHelper$$InjectAdapter() {
		// Passes the provide key, the members key, false so that the binding is not scoped as a
		// singleton, and the class that requires it.
		super("com.velnenex.calendar.view.help.QinweiShoudongViewHelper", "members/com.velnenex.calendar.view.help.QinweiShoudongViewHelper",
				false, QinweiShoudongViewHelper.class);
	}

	@Override
	public void attach(Linker linker) {
		lactationControllerBinding = (Binding<LactationController>) linker.requestBinding(
				"com.velnenex.calendar.controller.LactationController", QinweiShoudongViewHelper.class,
				getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
		// The binding goes into injectBindings rather than getBindings because the controller is
		// injected into a field, not passed to the constructor.
		injectBindings.add(lactationControllerBinding);
	}

	@Override
	public QinweiShoudongViewHelper get() {
		QinweiShoudongViewHelper result = new QinweiShoudongViewHelper();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(QinweiShoudongViewHelper object) {
		// Writes the package-private field directly, so this adapter has to stay in the helper's
		// package.
		object.lactationController = lactationControllerBinding.get();
	}
}
