/*
 * Hooks for a lactation process: preparation, progress events, model validation, finishing.
 */
package com.velnenex.calendar.api;

import com.velnenex.calendar.model.LactationModel;

public interface LactationListener {
    void onPrepare();

    void onProgress(int event);

    boolean isValid(LactationModel model);

    void onFinish();
}
