/*
 * Final step of phone sign-up, password recovery or phone verification: the user types the SMS
 * code and a new password twice, and the screen submits them. onCreate reads the phone, country
 * code, countdown and mode from the launching intent, fills the views, then attaches listeners. A
 * Timer ticks once a second and keeps the resend button locked until the countdown ends; resend
 * restarts it with the seconds the server returns. Three watchers share the filled flags that
 * unlock submit, which then either registers (mode 2) or runs the account task for the other
 * modes.
 */
package com.velnenex.ui.activity.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.util.PasswordValidator;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.request.AccountLoginTask;
import com.velnenex.ui.activity.user.request.RegisterPhoneTask;
import com.velnenex.ui.activity.user.request.SendRegisterCodeTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterPhoneCodeActivity extends MenstrualBaseActivity implements View.OnClickListener{
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText codeEdit;
	private TextView phoneText;
	private Button btnOk;
	private Button btnResend;
	private TextView phoneShow;
	private Timer timer;
	private Activity activity;
	private Context context;
	private boolean phoneFilled = false;
	private boolean passwordFilled = false;
	private boolean confirmFilled = false;
	private String phone;
	private int type=2;//用户标识，2为注册，1为找回密码，3为验证手机号
	private int nationCode;

	/**
	 * Packs the arguments into the extras that fixOrientation reads back: "time" is the number of
	 * seconds before resend unlocks, and "type" selects the mode described on the type field.
	 */
	public static void enterActivity(Activity activity,String phone,int countdownTime,int nation_code,int type){
		Intent intent = new Intent();
		intent.setClass(activity, RegisterPhoneCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("time", countdownTime);
		intent.putExtra("nation_code", nation_code);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	@Override
	public int getLayoutId() {
		return R.layout.layout_binding_phone_code;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the timer starts, because CountdownTask posts its UI updates through this
		// field.
		this.activity = this;
		context = getApplicationContext();
		
		// Order matters here. The extras must be read before the views are filled with phone and
		// mode text, and the views must be found before initSwipeBack attaches listeners to them.
		fixOrientation();
		isTranslucentOrFloating();
		initSwipeBack();
	}
	
	/**
	 * Reads the launch extras into fields and starts the countdown. A missing "type" falls back to
	 * registration, and a type other than 1, 2 or 3 leaves the title unchanged.
	 */
	private void fixOrientation(){
		Intent intent=this.getIntent();
		phone=intent.getStringExtra("phone");
		nationCode = intent.getIntExtra("nation_code", 0);
		int countdownTime=intent.getIntExtra("time", 0);
		type=intent.getIntExtra("type", 2);
		if(type==2)
			titleBar.setTitle("手机注册");
		else if(type==1)
			titleBar.setTitle("找回密码");
		else if(type==3)
			titleBar.setTitle("短信验证");

		// A missing "time" extra gives 0, so the first tick unlocks resend straight away.
		handleTimer(countdownTime);
	}
	private void isTranslucentOrFloating(){
		passwordEdit = (EditText) findViewById(R.id.ed_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.ed_password_two);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		codeEdit = (EditText) findViewById(R.id.ed_phone_code);
		btnOk = (Button) findViewById(R.id.btn_ok);
		// Starts locked; only the text watchers unlock it.
		btnOk.setEnabled(false);
		btnResend = (Button) findViewById(R.id.btn_afresh);
		phoneShow = (TextView)findViewById(R.id.tv_phone_show);

		TextView phone_title = (TextView)findViewById(R.id.tv_phone_title);
		phoneShow.setText(phone);
		if(type == 2) {
			btnOk.setText("注册");
			phone_title.setText("注册账号");
		} else if(type == 1) {
			btnOk.setText("找回密码");
			phone_title.setText("登录账号");
		} else if(type == 3){
			btnOk.setText("确定");
		}
		// Shows the number with its country prefix; for example, nation code 86 gives "+86  "
		// followed by the phone.
		phoneText.setText("+"+nationCode+"  " +phone);
		BindingController.getInstance(activity).showSoftInput();
	}

	/**
	 * Each call builds a new Timer and stores it in the timer field, which the final tick and
	 * onDestroy cancel. The first tick runs at once, then every 1000 ms, on the timer's own
	 * thread.
	 */
	public void handleTimer(int countdownTime) {
		timer = new Timer();						// 实例化计时器
		CountdownTask countdownTask = new CountdownTask(countdownTime);// 计时任务
		timer.schedule(countdownTask, 0, 1000); 	// 开始计时
	}

	/**
	 * Counts down whole seconds. With a start of 3, the ticks at 0 s, 1 s and 2 s show 2, 1 and 0
	 * on a locked resend button, and the tick at 3 s unlocks it and stops the timer.
	 */
	class CountdownTask extends TimerTask {
		private int timerCount;

		public CountdownTask(int time){
			this.timerCount = time;
		}

		@Override
		public void run() {
			if (timerCount > 0) {
				timerCount--;
				// Ticks run off the main thread, so view changes are posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnResend.setEnabled(false);
						 SkinManager.getInstance().setBackground(btnResend, R.drawable.btn_noclick_press);
						btnResend.setText(getResources().getString(R.string.txt_send_sms_again, timerCount));
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnResend.setEnabled(true);
						 SkinManager.getInstance().setBackground(btnResend, R.drawable.btn_red_selector);
						btnResend.setText(getResources().getString(R.string.txt_get_sms));
					}
				});

				// Without this, the else branch would run again every second.
				timer.cancel(); // 取消计时器
			}
		}
	}
	
	/**
	 * Needs the views found in isTranslucentOrFloating, so onCreate calls it after that method.
	 */
	private void initSwipeBack(){
		codeEdit.addTextChangedListener(phoneWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		confirmPasswordEdit.addTextChangedListener(confirmWatcher);
		btnOk.setOnClickListener(this);
		btnResend.setOnClickListener(this);
	}
	// 验证码是否已填写
	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Watches the code field; whitespace-only input counts as blank. Submit unlocks only
			// when both password flags are already set, and is locked otherwise.
			if (s.toString().trim().length() != 0) {
				phoneFilled = true;
				if (confirmFilled&&passwordFilled) {
					btnOk.setEnabled(true);
					 SkinManager.getInstance().setBackground(btnOk, R.drawable.btn_red_selector);
				} else {
					btnOk.setEnabled(false);
					 SkinManager.getInstance().setBackground(btnOk, R.drawable.btn_noclick_press);
				}
			} else {
				phoneFilled  = false;
				btnOk.setEnabled(false);
				 SkinManager.getInstance().setBackground(btnOk, R.drawable.btn_noclick_press);
			}
		}
	};
	// 密码是否已填写
	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Sets its own flag and unlocks submit only when the code and confirm flags are also
			// set. When they are not, it leaves the button as it is.
			if (s.toString().trim().length() != 0) {
				passwordFilled = true;
				if (phoneFilled&&confirmFilled) {
					btnOk.setEnabled(true);
					 SkinManager.getInstance().setBackground(btnOk, R.drawable.btn_red_selector);
				}
			} else {
				passwordFilled = false;
				btnOk.setEnabled(false);
				 SkinManager.getInstance().setBackground(btnOk, R.drawable.btn_noclick_press);
			}
		}
	};
	TextWatcher confirmWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() != 0) {
				confirmFilled = true;
				if (phoneFilled&&passwordFilled) {
					btnOk.setEnabled(true);
					 SkinManager.getInstance().setBackground(btnOk, R.drawable.btn_red_selector);
				}
			} else {
				confirmFilled = false;
				btnOk.setEnabled(false);
				 SkinManager.getInstance().setBackground(btnOk, R.drawable.btn_noclick_press);
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Submit runs only while its button is enabled. Resend asks for a new code for the current
		// mode and restarts the countdown with the seconds passed to onCountdown.
		int vid = v.getId();
		if(vid == R.id.btn_ok){
			if(btnOk.isEnabled()){
				initSwipeBackSubmit();
			}
		}else if(vid == R.id.btn_afresh){
			SendRegisterCodeTask sendRegisterCodeTask = new SendRegisterCodeTask(this);
			sendRegisterCodeTask.setParams(type, phone,nationCode);
			sendRegisterCodeTask.setListener(new VerifyCodeCallback() {
				
				@Override
				public void onCountdown(Object result) {

					// The result is cast to Integer, so any other type throws ClassCastException
					// here.
					int countdownTime = (Integer)result;
					handleTimer(countdownTime);
				}
			});
			sendRegisterCodeTask.executeTask(new String[]{""});
		}
	}

	private String verifyCode;
	private String password;
	private RegisterPhoneTask registerRequest;
	/**
	 * Checks run in order, and the first failing one stops the submit, mostly with a toast. The
	 * code must be present and valid, both passwords present, both passing PasswordValidator,
	 * neither containing whitespace, and both equal.
	 */
	private void initSwipeBackSubmit(){
		verifyCode = codeEdit.getText().toString();
		password=passwordEdit.getText().toString();
		String passwordRepeat = confirmPasswordEdit.getText().toString();
		if (StringUtils.isEmpty(verifyCode)) {
			ToastUtils.show(activity,"请输入手机接收到的验证码");
		}
		else if(!com.oblatia.app.common.util.StringUtils.isValidCode(verifyCode)){
			ToastUtils.show(activity,"验证码有误~");
		}
		else if (StringUtils.isEmpty(password)) {
			ToastUtils.show(activity,"请输入密码");
		} 
		else if (StringUtils.isEmpty(passwordRepeat)) {
			ToastUtils.show(activity,"请再次输入密码");
		}
		else if (!PasswordValidator.validatePassword(activity,password,true)||!PasswordValidator.validatePassword(activity,passwordRepeat,true)) {
			
		}
		else if (StringUtils.hasWhitespace(password)||StringUtils.hasWhitespace(passwordRepeat)) {
			ToastUtils.show(activity,"密码中不能含有空格或回车哦~");
		}
		else if (!password.equals(passwordRepeat)) {
			ToastUtils.show(activity,"两次输入的密码不一样，请重新输入");
		} 
		else{
			if(type == 2) {
				// Seconds since the epoch, not milliseconds, go into the auth query.
				long timstamp = System.currentTimeMillis() / 1000;
				String auth_query = UserController.getInstance().buildAuthQuery(getApplicationContext(), timstamp);
				registerRequest = new RegisterPhoneTask(this);
				registerRequest.setParams(auth_query,phone,verifyCode,password,nationCode);
				registerRequest.executeTask(new String[0]);
			}else{
				// Modes 1 and 3, and any other type, take the account task path.
				changePassword();
			}
		}
	}

	/**
	 * Sends phone, code, new password and country code through AccountLoginTask, and closes this
	 * screen when its callback fires.
	 */
	public void changePassword() {
		AccountLoginTask ap = new AccountLoginTask(this);
		ap.setParams(phone,verifyCode,password,nationCode);
		ap.setListener(new VerifyCodeCallback() {

			@Override
			public void onCountdown(Object result) {
				finish();
			}
		});
		ap.executeTask(new String[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so none post view updates after the screen is gone.
		timer.cancel();
	}
	@Override
	public void onBackPressed() {
		final PinkAlertDialog dialog = new PinkAlertDialog(activity,"提示", "验证码短信可能略有延迟，确定返回并重新开始？");
		dialog.setOkText("返回");
		dialog.setCancelText("等待");
		dialog.setListener(new PinkAlertDialog.ButtonClickListener(){

			@Override
			public void onOk() {
				dialog.dismiss();	
				finish();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();	
			}
		});
		dialog.show();

	};
}
