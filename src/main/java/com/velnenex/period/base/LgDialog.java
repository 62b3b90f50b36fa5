/*
 * Gives the app's dialogs a common base type above FrameworkDialog, with its three constructor
 * forms.
 */
package com.velnenex.period.base;

import android.content.Context;
import android.content.DialogInterface;

import com.oblatia.framework.base.FrameworkDialog;

/**
 * Only forwards constructors to FrameworkDialog.
 */
public class LgDialog extends FrameworkDialog {

	public LgDialog(Context context) {
		super(context);
	}

	public LgDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Protected, so only subclasses can set cancelability and a cancel listener at construction.
	 */
	protected LgDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
