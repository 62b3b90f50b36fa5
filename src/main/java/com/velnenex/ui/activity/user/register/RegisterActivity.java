/*
 * Lets a user register with email, password and nickname. onCreate hides the soft keyboard and
 * wires the title bar, the three inputs and the finish button. It then binds the third-party login
 * buttons through ShareLoginPresenter with mode 3. Submitting, by button or by Enter in the
 * password field, validates locally and only then starts RegisterEmailTask, whose countdown
 * callback closes the page. The presenter is reset on every resume and unregistered in onDestroy.
 * A flagged EventParams event, the back key or the title-bar icon also finishes the activity.
 */
package com.velnenex.ui.activity.user.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.oblatia.app.common.event.EventParams;
import com.oblatia.app.common.util.StringUtils;
import com.oblatia.framework.share.ShareManager;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.login.share.ShareLoginPresenter;
import com.velnenex.ui.activity.user.request.RegisterEmailTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;

public class RegisterActivity extends MenstrualBaseActivity implements View.OnClickListener {
    @Override
    public void onBackPressed() {
        // Back finishes directly and marks closedByUser, the same as the title-bar back icon.
        closedByUser = true;
        finish();
    }

	private Token token = null;


	private ProgressDialog progressDialog;
	private static final String TAG = "RegisterActivity";

	private ShareLoginPresenter presenter;

	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        //隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // fixOrientation uses titleBar and findViewById, so it is called after super.onCreate.
        fixOrientation();
		this.screenWidth = UserController.getInstance().getUserIdentity(this);
		this.screenHeight = UserController.getInstance().getUserId(this);

		presenter = new ShareLoginPresenter(this);
		// Mode 3 is passed on this email page, while the phone page passes 2.
		presenter.bindLoginButtons(3);
    }

	@Override
	public int getLayoutId() {
		return R.layout.layout_register;
	}

	/**
	 * Sets the title, makes the back icon finish the page, looks up the three inputs and attaches
	 * Enter-key handling.
	 */
	private void fixOrientation() {
		titleBar.setTitleRes(R.string.registration);
		titleBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closedByUser = true;
				finish();
			}
		});

		emailInput = (EditText) findViewById(R.id.login_et_email);
		passwordInput = (EditText) findViewById(R.id.login_et_password);
		nicknameInput = (EditText) findViewById(R.id.login_et_nickname);

		findViewById(R.id.login_btn_finish).setOnClickListener(this);

		emailInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only the key-down half of Enter is handled, so one press moves focus once.
				// Returning true consumes the event.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						emailInput.clearFocus();
						passwordInput.requestFocus();
						result = true;
					}
				}
				return result;
			}
		});

		passwordInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// Enter in the password field submits directly, while the nickname field
						// has no key handler.
						submit();
						result = true;
					}
				}
				return result;
			}
		});
	}

	private int screenWidth;
	private int screenHeight;
	/**
	 * Package-visible fields assigned in fixOrientation; they stay null until onCreate has run it.
	 */
	EditText emailInput;
	EditText passwordInput;
	EditText nicknameInput;
	private boolean closedByUser;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn_finish) {
			submit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume to clear the presenter's pending state and dismiss what it shows.
		presenter.resetPendingAndDismiss();
	}

	private void submit() {
		String account = emailInput.getText().toString();
		String password = passwordInput.getText().toString();
		String nickName = nicknameInput.getText().toString();
		// validateInputs returns true on an error, so the task starts only when every check
		// passes.
		if (!validateInputs(account, password, nickName)) {
			RegisterEmailTask task=  new RegisterEmailTask(this);
			task.setListener(new VerifyCodeCallback() {
				@Override
				public void onCountdown(Object s) {
					// The countdown callback is the success path here: once the task reports it,
					// the register page closes.
					finish();
				}
			});
			// Arguments go in a fixed order: account, password, nickname.
			task.executeTask(new String[]{account,password,nickName});
		}
	}

	/**
	 * 输入有误时提示并返回true
	 */
	private boolean validateInputs(String account, String password, String nickName) {
		boolean result = true;
		// Checks run in order and only the first failure is toasted; e.g. an empty email with a
		// short password shows only the email prompt. A password must be 6 to 16 characters
		// inclusive, so "12345" fails and "123456" passes. An empty nickname passes.
		if (account == null || account.equals("")) {
			ToastUtils.show(this,"请输入邮箱~");
		} else if (!StringUtils.isEmail(account)) {
			ToastUtils.show(this,"邮箱格式错误~");
		} else if (password == null || password.equals("")) {
			ToastUtils.show(this,"请输入密码~");
		} else if (password.length() < 6 || password.length() > 16) {
			ToastUtils.show(this,"密码位数为6-16位哟~");
		} else if (StringUtils.getLength(nickName) > 16) {
			ToastUtils.showResourceOnMainThread(this,R.string.nickname_limit);
		} else {
			result = false;
		}

		return result;
	}

	public static void enterActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unregister();
	}

	public void onEventMainThread(EventParams params){
		try {
			// Any event whose flag is true closes the page. Exceptions while reading it are
			// printed and ignored.
			if(params != null && params.getFlag()){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to ShareManager so third-party login flows started from this page
		// receive it.
		super.onActivityResult(requestCode, resultCode, data);
		// 分享回调处理
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
