package com.velnenex.calendar.activity;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/** Dagger 1 adapter of AppContextModule: binds android.content.Context to its provideContext. */
public final class AppContextModule$$ModuleAdapter extends ModuleAdapter<AppContextModule> {

    public AppContextModule$$ModuleAdapter() {
        super(AppContextModule.class, new String[0], new Class<?>[0], false, new Class<?>[0], false, true);
    }

    @Override
    public void getBindings(BindingsGroup map, final AppContextModule module) {
        map.contributeProvidesBinding("android.content.Context",
                new ProvidesBinding<Context>("android.content.Context", true, AppContextModule.class.getName(), "provideContext") {
                    @Override
                    public Context get() {
                        return module.provideContext();
                    }
                });
    }
}
