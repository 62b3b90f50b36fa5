/*
 * Declares a single operation that implementers carry out with a supplied Context.
 */
package com.velnenex.calendar.util;

import android.content.Context;

public interface ModeNavigator {
    void jumpToModeActivity(Context context);
}
