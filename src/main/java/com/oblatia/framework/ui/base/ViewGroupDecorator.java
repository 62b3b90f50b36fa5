/*
 * Single-method contract for code that modifies a given ViewGroup in place.
 */
package com.oblatia.framework.ui.base;

import android.view.ViewGroup;

public interface ViewGroupDecorator {
    void decorate(ViewGroup viewGroup);
}
