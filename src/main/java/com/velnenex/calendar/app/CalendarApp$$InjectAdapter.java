/*
 * Dagger binding for CalendarApp: get builds an instance through the no-argument constructor. The
 * true flag passed to super marks the binding singleton, so the graph keeps and reuses one
 * instance.
 */
package com.velnenex.calendar.app;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class CalendarApp$$InjectAdapter extends Binding<CalendarApp> implements Provider<CalendarApp> {

  public CalendarApp$$InjectAdapter() {
    super("com.velnenex.calendar.app.CalendarApp", "members/com.velnenex.calendar.app.CalendarApp", true, CalendarApp.class);
  }

  @Override
  public CalendarApp get() {
    CalendarApp result = new CalendarApp();
    return result;
  }
}
