/*
 * Click handler that opens the email registration page, launched from RegisterPhoneActivity's
 * mContext, which that activity's onCreate sets.
 */
package com.velnenex.ui.activity.user.register;

import android.view.View;

class RegisterEntryClickListener implements View.OnClickListener {
	final RegisterPhoneActivity activity;

	RegisterEntryClickListener(RegisterPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity.enterActivity(activity.mContext);
	}
}
