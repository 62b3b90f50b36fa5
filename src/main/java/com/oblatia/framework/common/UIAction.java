package com.oblatia.framework.common;

import android.content.Context;

import java.io.Serializable;

/**
 * An action a screen carries in its intent and fires on the user's choice.
 */
public interface UIAction extends Serializable {
    void fire(Context context, Object arg);
}
