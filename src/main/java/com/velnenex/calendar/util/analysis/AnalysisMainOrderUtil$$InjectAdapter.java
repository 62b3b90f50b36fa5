/*
 * Dagger binding that supplies AnalysisMainOrderUtil. get delegates to createDispatcher, which
 * builds a new instance on every call, so no instance is shared between injections.
 */
package com.velnenex.calendar.util.analysis;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Binding for {@link AnalysisMainOrderUtil} to inject.
 */
public final class AnalysisMainOrderUtil$$InjectAdapter extends Binding<AnalysisMainOrderUtil> implements Provider<AnalysisMainOrderUtil> {

    public AnalysisMainOrderUtil$$InjectAdapter() {
        // Passes the provide key, the members key, singleton set to false, and the class that
        // requires this binding.
        super("com.velnenex.calendar.util.analysis.AnalysisMainOrderUtil", "members/com.velnenex.calendar.util.analysis.AnalysisMainOrderUtil", false, AnalysisMainOrderUtil.class);
    }

    @Override
    public AnalysisMainOrderUtil get() {
        return createDispatcher();
    }

    public AnalysisMainOrderUtil createDispatcher() {
       return new AnalysisMainOrderUtil();
    }
}
