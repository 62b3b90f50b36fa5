/*
 * Defines five user-mode int codes, 0 to 4, and an IntDef annotation, Mode, that limits annotated
 * ints to those codes.
 */
package com.velnenex.calendar.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IdentifyModel {
    public final static int NORMAL = 0;
    public final static int PREGNANCY_BABY = 1;
    public final static int PREGNANCY_PREPARE = 2;
    public final static int MOTHIER = 3;
    public final static int WEIGHT_LOSS_MODE = 4;

    /**
     * SOURCE retention means only build-time lint checks see Mode; it is absent at runtime.
     */
    @IntDef({NORMAL, PREGNANCY_BABY, PREGNANCY_PREPARE, MOTHIER,WEIGHT_LOSS_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
