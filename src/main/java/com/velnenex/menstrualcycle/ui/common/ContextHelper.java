/*
 * Each of the three static stages takes a Context and has an empty body, so calling any of them
 * has no effect.
 */
package com.velnenex.menstrualcycle.ui.common;

import android.content.Context;

public class ContextHelper {
    public static void stageOne(Context context) {

    }

    public static void stageTwo(Context context) {
    }

    public static void stageThree(Context context) {
    }
}
