/*
 * Shows a PinkAlertDialog inside its own activity, so callers can raise it from any Context by
 * using FLAG_ACTIVITY_NEW_TASK. showDialog passes the texts as intent extras and the listener
 * through a static field. onCreate copies both into the instance and then builds the dialog.
 * Either button calls the copied listener and finishes the activity.
 */
package com.velnenex.period.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.velnenex.period.base.LgActivity;
import com.velnenex.period.base.R;
import com.velnenex.period.base.view.PinkAlertDialog;

/**
 * 
 * Description:用来弹窗的Activity
 *
 */
public class DymAlertDialogActivity extends LgActivity {

	private static final String TITLE_KEY = "title_key";
	private static final String CONTENT_KEY = "content_key";
	private static final String CANCEL_KEY = "cancle_key";
	private static final String OK_KEY = "ok_key";

	private String title;
	private String content;
	private String cancelText;
	private String okText;

	private PinkAlertDialog dialog;
	/**
	 * Static, so only one listener is held at a time. A second showDialog replaces it, and
	 * onDestroy clears it if it is still the one this activity took.
	 */
	private static PinkAlertDialog.ButtonClickListener dialogListener;
	private PinkAlertDialog.ButtonClickListener ownListener;

	/**
	 * 弹窗调用
	 */
	public static void showDialog(Context context, String title, String content, PinkAlertDialog.ButtonClickListener listener) {
		showDialog(context, title, content, null, null, listener);
	}

	/**
	 * 弹窗调用
	 */
	public static void showDialog(Context context, String title, String content, String okText, String cancelText, PinkAlertDialog.ButtonClickListener listener) {
		// The listener is stored before startActivity, because it cannot travel in the intent and
		// onCreate copies it on arrival.
		dialogListener = listener;
		Intent intent = new Intent(context, DymAlertDialogActivity.class);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(CONTENT_KEY, content);
		intent.putExtra(OK_KEY, okText);
		intent.putExtra(CANCEL_KEY, cancelText);
		// Needed so a non-Activity context, such as an application context, can start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 4) {
			overridePendingTransition(R.anim.activity_animation_none,
					R.anim.activity_animation_none);
		}
		titleBar.setCustomLayout(-1);
		// The texts and listener must be read before registerDilutions builds the dialog from
		// them.
		isTranslucentOrFloating();
		registerDilutions();
	}

	private void isTranslucentOrFloating() {
		title = getIntent().getStringExtra(TITLE_KEY);
		content = getIntent().getStringExtra(CONTENT_KEY);
		cancelText = getIntent().getStringExtra(CANCEL_KEY);
		okText = getIntent().getStringExtra(OK_KEY);
		ownListener = dialogListener;

	}

	private void registerDilutions() {
		dialog = null;
		dialog = new PinkAlertDialog(this, title, content);
		dialog.getContentView().setTextSize(16);

		dialog.setCanceledOnTouchOutside(false);
		// A null or empty text keeps the dialog's default label.
		if (!TextUtils.isEmpty(cancelText)) {
			dialog.setCancelText(cancelText);
		}
		if (!TextUtils.isEmpty(okText)) {
			dialog.setOkText(okText);
		}
		// Each button notifies the caller first and then closes this activity, so the activity
		// lives only as long as the dialog.
		dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
			@Override
			public void onConfirm() {
				if (ownListener != null) {
					ownListener.onConfirm();
				}
				finish();
			}

			@Override
			public void onCancel() {
				if (ownListener != null) {
					ownListener.onCancel();
				}
				finish();
			}
		});
		dialog.showSingleButton();

	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Every transition is forced to no animation, whatever resources were requested.
		super.overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back is reported to the caller as a cancel.
		if (ownListener != null) {
			ownListener.onCancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static slot is cleared only if no newer showDialog has replaced it, so a later
		// dialog's listener survives this one closing.
		if (dialogListener == ownListener) {
			dialogListener = null;
		}
	}

}
