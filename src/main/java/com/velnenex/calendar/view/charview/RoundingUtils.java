/*
 * Rounds up to the next multiple of 4, never below 4: 4.5 gives 8.
 */
package com.velnenex.calendar.view.charview;

@Deprecated
public class RoundingUtils {

    public static float roundUpToFour(float value){
        return value <= 4 ? 4f : (float) (4 * Math.ceil(value / 4));
    }

}
