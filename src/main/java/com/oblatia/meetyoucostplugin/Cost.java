package com.oblatia.meetyoucostplugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a step whose running time is worth measuring (startup and screen setup).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Cost {
}
