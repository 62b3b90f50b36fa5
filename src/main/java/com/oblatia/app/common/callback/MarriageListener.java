package com.oblatia.app.common.callback;

/**
 * Told whether the user chose married.
 */
public interface MarriageListener {
    void onSelected(boolean married);
}
