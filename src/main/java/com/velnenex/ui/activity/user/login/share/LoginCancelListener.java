/*
 * Supplies a cancel callback for the loading dialog that takes no action when the dialog is
 * cancelled.
 */
package com.velnenex.ui.activity.user.login.share;

import android.content.DialogInterface;

public class LoginCancelListener implements DialogInterface.OnCancelListener {

	// 取消加载框时不做处理
	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
