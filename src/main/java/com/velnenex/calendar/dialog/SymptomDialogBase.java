/*
 * Base for the symptom dialogs: holds the one SymptomListener they call back, and a dismiss that
 * prints any exception instead of throwing it.
 */
package com.velnenex.calendar.dialog;

import android.content.Context;

import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.period.base.LgDialog;

public class SymptomDialogBase extends LgDialog {
    public SymptomListener listener;

    /**
     * Subclasses check for null before each call, so leaving it unset is allowed.
     */
    public interface SymptomListener {
        void onCancel();
        void onConfirm(SymptomModel model);
        void onSymptomHeadRight();
    }

    public SymptomDialogBase(Context context) {
        super(context);
    }

    public void dismissQuietly() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(SymptomListener listener) {
        this.listener = listener;
    }
}
