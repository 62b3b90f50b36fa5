package com.oblatia.framework.ui.widgets.wheel;

/** Told which items of a wheel dialog were chosen, one index per wheel. */
public interface OnWheelSelectedListener {
    void onSelected(Integer... indexes);
}
