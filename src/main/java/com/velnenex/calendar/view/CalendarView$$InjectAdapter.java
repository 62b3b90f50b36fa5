/*
 * Dagger members-injection adapter for CalendarView. attach asks the Linker for the color binding,
 * getDependencies reports that binding as a members dependency, and injectMembers copies the
 * binding's value into the view's colorManager field. attach must run before any injection call.
 */
package com.velnenex.calendar.view;

import com.velnenex.calendar.view.help.ColorCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * 
 * Description 日历View注入器
 * 
 */
public final class CalendarView$$InjectAdapter extends Binding<CalendarView>
		implements MembersInjector<CalendarView> {
	/**
	 * Stays null until attach runs, and injectColorManager dereferences it without a check.
	 */
	private Binding<ColorCache> colorManagerBinding;

	@Override
	public void injectMembers(CalendarView object) {
		injectColorManager(object);
	}

	public CalendarView$$InjectAdapter() {
		super(null, "members/com.velnenex.calendar.view.CalendarView", false,
				CalendarView.class);
	}

	@Override
	public void attach(Linker linker) {
		// The requested key is the given string, not the ColorCache type name, so the module must
		// provide a binding under that exact key.
		colorManagerBinding = (Binding<ColorCache>) linker.requestBinding(
				"com.velnenex.calendar.view.help.CalendarViewColorManager",
				CalendarView.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,  Set<Binding<?>>  injectMembersBindings) {
		injectMembersBindings.add(colorManagerBinding);
	}

	public void injectColorManager(CalendarView view) {
		view.colorManager = colorManagerBinding.get();
	}
}
