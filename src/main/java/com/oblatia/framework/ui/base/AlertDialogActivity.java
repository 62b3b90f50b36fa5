/*
 * Shows a message from the launching intent as a single-button dialog, but only when the intent
 * carries a ToLoginAction. Any other action, or none, turns the message into a toast and closes
 * the activity. Pressing confirm fires the action and closes the dialog; back is blocked when the
 * intent sets "isCancel". The activity also closes itself when stopped and plays no transition
 * animation.
 */
package com.oblatia.framework.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.common.UIAction;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

public class AlertDialogActivity extends LinganActivity {
	String message;
	TextView contentView;
	Button confirmButton;
	Button cancelButton;
	UIAction action;
    boolean isCancel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reset so a blocking flag from an earlier intent does not carry over to the new one.
		isCancel = false;
		handleIntent(intent);
		contentView.setText(message);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	    private void handleIntent(Intent intent){
	        if(intent!=null){
                message = intent.getStringExtra("msg");
                // In production and outside test mode, messages containing "Authorization" close
                // the activity; finish does not return, so the rest of this method still runs.
                if(!ConfigManager.getInstance(AppContext.getInstance()).isTestMode()
                	&&ConfigManager.getInstance(AppContext.getInstance()).isProduct()
                	&&!StringUtils.isEmpty(message)
                	&&message.contains("Authorization")) {
		            finish();
	            }
        		action = (UIAction) intent.getSerializableExtra("action");
	            // Only a ToLoginAction keeps the dialog; isCancel defaults to false when the extra
	            // is missing.
	            if(action!=null&&action instanceof ToLoginAction){
		            isCancel = intent.getBooleanExtra("isCancel",false);
	            }else{
		            Logger2.d("LinganActivity", "--MSG:" + message);
		            ToastHelper.showToast(getApplicationContext(), message);
		            finish();
	            }
	        }
	    }

	private void initViews() {
		// The inherited title bar is hidden because the dialog layout supplies its own look.
		titleBar.setVisibility(View.GONE);
        setContentView(R.layout.layout_dialog_alert_pink);
        findViewById(R.id.rootView).setBackgroundResource(R.drawable.task_movicebg);
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText(message);
        confirmButton = (Button) findViewById(R.id.btnOK);
        cancelButton = (Button) findViewById(R.id.btnCancle);
        // Only the confirm button is shown, so the divider between the two buttons is hidden too.
        cancelButton.setVisibility(View.GONE);
        findViewById(R.id.center_line).setVisibility(View.GONE);
        SkinManager.getInstance().setSkinBackground(confirmButton, R.drawable.rectangle_bottom_corners_selector);
        confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action runs with the application context before the activity finishes.
				if(action!=null){
	        		action.fire(getApplicationContext(), v);
	        	}
				finish();
			}
		});
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// The arguments are ignored and 0, 0 is always passed, so opening and closing show no
		// animation.
		super.overridePendingTransition(0, 0);
	}

    @Override
    public void onBackPressed() {
        // While isCancel is true, back does nothing and the user must press confirm.
        if(!isCancel) super.onBackPressed();
    }

    @Override
	protected void onStop() {
		super.onStop();
		// The dialog closes once it is no longer visible, so it never lingers in the back stack.
		finish();
	}
}
