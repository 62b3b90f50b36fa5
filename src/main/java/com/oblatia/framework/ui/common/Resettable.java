/*
 * Contract for objects that can be returned to an initial state on request.
 */
package com.oblatia.framework.ui.common;

public interface Resettable {
    public void reset();
}
