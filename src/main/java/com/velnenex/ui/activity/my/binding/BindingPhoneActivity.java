/*
 * Runs the phone-binding screen: the user picks a country code, enters a number, requests an SMS
 * code, then submits the code and, if the server asks, a password. Static enterActivity keeps the
 * caller's callback in a static field and starts the screen, and onCreate reads the config, builds
 * the title bar, finds views, sets tip visibility and attaches listeners. Four TextWatchers keep
 * per-field filled flags and enable the submit button once the needed fields are filled. Server
 * replies arrive as LoginEvent in onEventMainThread: type 12 sets the password mode and starts the
 * resend countdown, and types 10 and 11 end the flow. While an SMS request is pending, leaving the
 * screen first asks for confirmation.
 */
package com.velnenex.ui.activity.my.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.myprofile.UserSafeActivity;
import com.velnenex.ui.activity.user.countrycode.CountryCodeActivity;
import com.velnenex.ui.activity.user.countrycode.CountryCodeManager;
import com.velnenex.ui.activity.user.request.BindPhoneTask;
import com.velnenex.ui.activity.user.request.SendVerifyCodeTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;
import com.velnenex.ui.event.BindSuccessEvent;
import com.velnenex.ui.event.LoginEvent;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;

/**
 * 绑定手机
 */
public class BindingPhoneActivity extends MenstrualBaseActivity implements View.OnClickListener {

	/**
	 * Copied from config.isChangePhone; sent as isRegister on the code request and as isLoginMode
	 * on the bind request.
	 */
	private boolean changePhone;
	/**
	 * Seconds left before resend is allowed. A nonzero value stops phoneWatcher from re-enabling
	 * the resend button; onTick decrements it and onFinish zeroes it.
	 */
	private int countdownSeconds = 0;
	/**
	 * Digits only, without "+". It is parsed with Integer.parseInt before each request, so it must
	 * stay numeric.
	 */
	private String countryCode = "86";

	/**
	 * At most one countdown runs; null means none, which is what lets startCountdown create a new
	 * one.
	 */
	private CountdownTimer countDown;
	/**
	 * Filled from the "needpass" value of a type 12 event and sent as bindType when binding.
	 */
	private int needPassword = 0;//0-不需要密码，1-需要密码
	/**
	 * Derived from needPassword in applyVerifyMode; decides whether the watchers and validateInput
	 * demand a password.
	 */
	private boolean passwordRequired = false;
	private BindUiConfig config;//页面绑需参数
	/**
	 * When nonzero, this injected "type" extra overrides config.from in isTranslucentOrFloating.
	 */
	@ActivityProtocolExtra("type")
	private int bindType;


	private Activity activity;
	/**
	 * Static so the static launcher can hand it to the new instance; each launch overwrites it,
	 * and onDestroy clears it.
	 */
	private static VerifyCodeCallback resultCallback;

	private RelativeLayout countryCodeCard;// 国家码
	private EditText phoneInput;// 手机号码
	private TextView countryCodeText;//国家码
	private Button resendButton;// 短信重发
	private EditText codeInput;// 验证码
	private EditText passwordInput;// 密码
	private Button loginButton;
	private TextView tataTip,tataTipReply;
	private RelativeLayout passwordLayout;// 密码
	private TextView tipText;
	private TextView tipView;
	private View divider;// 分割线
	private ImageView passwordToggle;// 显示隐藏密码
	private boolean passwordVisible;

	private Timer timer;

	/**
	 * Each watcher sets its own flag and enables submit only when the other flags it checks are
	 * already true.
	 */
	private boolean countryCodeFilled = false;
	private boolean phoneFilled = false;
	private boolean codeFilled = false;
	private boolean passwordFilled = false;

	private boolean requestPending;//请求中不能直接关闭
	private boolean skipped;//跳过


	/**
	 * 打开绑定页面
	 * @param activity
	 * @param bindUiConfig
	 */
	public static void enterActivity(Context activity, BindUiConfig bindUiConfig) {
		// Passes a null callback, so this launch also clears any callback stored by an earlier
		// launch.
		activity.startActivity(buildIntent(activity,bindUiConfig, null));
	}

	/**
	 * 打开绑定页面
	 * @param activity
	 * @param bindUiConfig
	 * @param callback
	 */
	public static void enterActivity(Context activity, BindUiConfig bindUiConfig, VerifyCodeCallback callback) {
		activity.startActivity(buildIntent(activity,bindUiConfig, callback));
	}

	/**
	 * The config travels as a Serializable extra. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start the screen.
	 */
	private static Intent buildIntent(Context context,  BindUiConfig bindUiConfig, VerifyCodeCallback callback) {
		Intent intent = new Intent();
		intent.setClass(context, BindingPhoneActivity.class);
		intent.putExtra("config", bindUiConfig);
		resultCallback = callback;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_bindingphone;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// Order matters: config must be read before the title bar and tips consult config.from,
		// and views must be found before setupViews and bindListeners touch them.
		isTranslucentOrFloating();
		registerDilutions();
		initSwipeBack();
		setupViews();
		bindListeners();
	}

	/**
	 * Reads the config extra, falling back to a default BindUiConfig when it is absent. For
	 * example, bindType 3 forces config.from to 3 whatever the extra held.
	 */
	private void isTranslucentOrFloating() {
		Intent intent = getIntent();
		if (intent != null) {
			config = (BindUiConfig) intent.getSerializableExtra("config");
			if (config == null) {
				config = new BindUiConfig();
			}
			if (bindType != 0){
				config.from = bindType;
			}
			changePhone = config.isChangePhone;
		}
	}

	private void registerDilutions() {
		titleBar.setTitle("手机绑定");
		titleBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		// Skip appears only for FROM_LOGIN_THIRD, when DoorController returns 0 for the matching
		// login type: loginType 1 checks getOtherBinding, and 2 checks getQqBinding.
		boolean canSkip = false;
		if (config.from == BindUiConfig.FROM_LOGIN_THIRD){
			Context context = this.getApplicationContext();
			int otherDoorBinding = com.oblatia.app.common.door.DoorController.getInstance().getOtherBinding(context);
			int qqDoorBinding = com.oblatia.app.common.door.DoorController.getInstance().getQqBinding(context);
			if (config.loginType == 1 && otherDoorBinding == 0){
				canSkip = true;
			}else if (config.loginType == 2 && qqDoorBinding == 0){
				canSkip = true;
			}
		}
		if (canSkip){
			titleBar.setRightText("跳过").setRightTextClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before exitPage so the exit reports through onCountdown(null) instead of
					// onError.
					skipped = true;
					exitPage();
				}
			});
		}
	}

	private void initSwipeBack() {
		countryCodeCard = (RelativeLayout) findViewById(R.id.edit_rl_card);
		loginButton = (Button) findViewById(R.id.edit_btn_login);
		// Submit starts disabled; only the TextWatchers enable it.
		loginButton.setEnabled(false);
		phoneInput = (EditText) findViewById(R.id.ed_phone);
		countryCodeText = (TextView) findViewById(R.id.tv_country_code);
		passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
		passwordToggle = (ImageView) findViewById(R.id.ivLook);

		tipText = (TextView) findViewById(R.id.tvTxt);
		divider = findViewById(R.id.line);

		resendButton = (Button) findViewById(R.id.btn_afresh);
		codeInput = (EditText) findViewById(R.id.ed_code);
		passwordInput = (EditText) findViewById(R.id.ed_password);

		tataTip = (TextView) findViewById(R.id.tv_bindphone__tata_tip);
		tataTipReply = (TextView) findViewById(R.id.tv_bindphone__tata_tip_huifu);
		tipView = (TextView) findViewById(R.id.tv_bindphone_tip);
	}

	private void setupViews() {
		// A config.type of 0 hides the extra tip text and its divider; any other value shows them.
		if (config.type == 0){
			tipText.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else{
			tipText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		// Tip visibility follows config.from; the value 5 shows both tata tips, and the final
		// branch also rewrites the reply tip text.
		if (config.from == BindUiConfig.FROM_USER_SAFE || config.from == BindUiConfig.FROM_LOGIN_THIRD){
			tataTip.setVisibility(View.VISIBLE);
			tataTipReply.setVisibility(View.GONE);
			tipView.setVisibility(View.GONE);
		}else if (config.from == BindUiConfig.FROM_CHANGE_PHONENO){
			tipView.setVisibility(View.VISIBLE);
			tataTip.setVisibility(View.GONE);
			tataTipReply.setVisibility(View.GONE);
		}else if (config.from == 5){
			tataTip.setVisibility(View.VISIBLE);
			tataTipReply.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		}else{
			tataTipReply.setText("需要先绑定手机才能发帖回复哦~");
			tataTip.setVisibility(View.VISIBLE);
			tataTipReply.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		}

		// The field starts masked, matching passwordVisible being false.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		BindingController.getInstance(activity).showSoftInput();
	}

	private void bindListeners() {
		countryCodeCard.setOnClickListener(this);

		phoneInput.addTextChangedListener(phoneWatcher);
		countryCodeText.addTextChangedListener(countryCodeWatcher);
		codeInput.addTextChangedListener(codeWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		loginButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		// The watcher is attached above, so this initial label fires countryCodeWatcher and sets
		// countryCodeFilled; without that order, submit could never be enabled before a country
		// was chosen.
		countryCodeText.setText("中国(+"+countryCode+")");
		passwordToggle.setOnClickListener(this);
	}

	/**
	 * When enabled, the button text resets to "获取验证码"; when disabled, the text is left alone so
	 * the countdown text stays visible.
	 */
	private void setResendEnabled(boolean enable) {
		if (resendButton != null) {
			resendButton.setEnabled(enable);
			SkinManager sm = SkinManager.getInstance();
			if (enable) {
				sm.setDrawable(resendButton, R.drawable.btn_transparent_reb_selector);
				resendButton.setTextColor(sm.getColorStateList(R.color.btn_red_to_white_color_selector));
				resendButton.setText("获取验证码");
			} else {
				sm.setDrawable(resendButton, R.drawable.btn_noclick_press);
				sm.setTextColor(resendButton, R.color.white_an);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Toggles between masked and visible password input, then moves the cursor back to the end
		// of the text.
		if (id == R.id.ivLook) {
			if (!passwordVisible) {
				passwordVisible = true;
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				SkinManager.getInstance().setImageDrawable(passwordToggle, R.drawable.trans);
			} else {
				passwordVisible = false;
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				SkinManager.getInstance().setImageDrawable(passwordToggle, R.drawable.trans);
			}
			int pos = passwordInput.getText().toString().length();
			passwordInput.setSelection(pos);
			return;
		}
		if (id == R.id.edit_btn_login) {
			if (loginButton.isEnabled()) {
				submitBind();
			}
		} else if (id == R.id.edit_rl_card) {//国家区号
			// The chosen code replaces countryCode for both requests, and the new label refires
			// countryCodeWatcher.
			CountryCodeActivity.enterActivity(activity, new CountryCodeManager.OnCountrySelectedListener() {
				@Override
				public void onCountrySelected(String name, String code) {
                    countryCode = code;
					countryCodeText.setText(name + "(+" + code + ")");

					if (StringUtils.isEmpty(phoneInput.getText().toString())){
						BindingController.getInstance(activity).showSoftInput();
					}
				}
			});
		}  else if (id == R.id.btn_afresh) {
			// Passes an empty tag through to the send-code task.
			requestSmsCode("");
		}
	}


	private TextWatcher countryCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Only checks that the label text is non-empty, not the numeric code itself. Clearing it
		// disables submit.
		@Override
		public void afterTextChanged(Editable s) {
			String phone = s.toString().trim();
			if (phone.length() != 0) {
				countryCodeFilled = true;
				if (passwordRequired) {
					if (phoneFilled && passwordFilled && codeFilled) {
						//现在修改成全部都不能为空才可以提交
						loginButton.setEnabled(true);
						SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_red_selector);
					}
				} else {
					if (phoneFilled && codeFilled) {
						loginButton.setEnabled(true);
						SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_red_selector);
					}
				}
			} else {
				countryCodeFilled = false;
				loginButton.setEnabled(false);
				SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_noclick_press);
			}

		}
	};

	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Resend is enabled only when no countdown is running; for example, with 42 seconds left,
		// typing a number leaves resend disabled.
		@Override
		public void afterTextChanged(Editable s) {
			String phone = s.toString().trim();
			if (phone.length() != 0) {
				phoneFilled = true;
				if (countryCodeFilled && countdownSeconds == 0) {
					setResendEnabled(true);
				}
				if (passwordRequired) {
					if (countryCodeFilled && passwordFilled && codeFilled) {
						//现在修改成全部都不能为空才可以提交
						loginButton.setEnabled(true);
						SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_red_selector);
					}
				} else {
					if (countryCodeFilled && codeFilled) {
						loginButton.setEnabled(true);
						SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_red_selector);
					}
				}
			} else {
				// An empty number disables both submit and resend.
				phoneFilled = false;
				loginButton.setEnabled(false);
				setResendEnabled(false);
			}
		}
	};

	private TextWatcher codeWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Same gating as the other watchers, keyed on the verification code field.
		@Override
		public void afterTextChanged(Editable s) {
			SkinManager skinManager = SkinManager.getInstance();
			String password = s.toString().trim();
			if (password.length() != 0) {
				codeFilled = true;
				if (passwordRequired) {
					if (countryCodeFilled && passwordFilled && phoneFilled) {
						//现在修改成全部都不能为空才可以提交
						loginButton.setEnabled(true);
						skinManager.setDrawable(loginButton, R.drawable.btn_red_selector);
					}
				} else {
					if (countryCodeFilled && phoneFilled) {
						loginButton.setEnabled(true);
						skinManager.setDrawable(loginButton, R.drawable.btn_red_selector);
					}
				}
			} else {
				codeFilled = false;
				loginButton.setEnabled(false);
				skinManager.setDrawable(loginButton, R.drawable.btn_noclick_press);
			}
		}
	};

	private TextWatcher passwordWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Always requires the other three flags, because the password field is shown only when
		// needPassword is 1.
		@Override
		public void afterTextChanged(Editable s) {
			SkinManager skinManager = SkinManager.getInstance();
			String s2 = s.toString().trim();
			if (s2.length() != 0) {
				passwordFilled = true;
				//需要密码
				if (countryCodeFilled && codeFilled && phoneFilled) {
					//现在修改成全部都不能为空才可以提交
					loginButton.setEnabled(true);
					skinManager.setDrawable(loginButton, R.drawable.btn_red_selector);
				}
			} else {
				passwordFilled = false;
				loginButton.setEnabled(false);
				skinManager.setDrawable(loginButton, R.drawable.btn_noclick_press);
			}
		}
	};

	/**
	 * 请求短信
	 * @param tag
	 */
	private void requestSmsCode(String tag) {
		// Checks run in this order: country code, empty phone, format, then network; the first
		// failure shows a toast and sends nothing.
		String phone = phoneInput.getText().toString();
		String code = countryCode;
		if (StringUtils.isEmpty(code)) {
			ToastUtils.show(BindingPhoneActivity.this," 请选择国家区号哦~");
			return;
		}
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.show(BindingPhoneActivity.this," 请输入电话号码哦~");
			return;
		}
		
		// 手机号校验
		if (!com.oblatia.app.common.util.StringUtils.isPhoneNumber(phone) && phone.length() != 11) {
			ToastUtils.show(BindingPhoneActivity.this,"您输入的手机号格式不对，请重新输入");
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(BindingPhoneActivity.this,"网络连接失败，请检查网络~");
			return;
		}
		// Integer.parseInt throws NumberFormatException if the code is not plain digits.
		int countryCode1 = Integer.parseInt(code);
		// 请求网络
		requestPending = true;
		SendVerifyCodeTask sendVerifyCodeTask = new SendVerifyCodeTask(BindingPhoneActivity.this);
		sendVerifyCodeTask.isRegister = changePhone;
		sendVerifyCodeTask.phone =phone ;
		sendVerifyCodeTask.countryCode =countryCode1 ;
		// config.ticket goes out as scene here and as token in submitBind.
		sendVerifyCodeTask.scene =config.ticket ;
		sendVerifyCodeTask.executeTask(new String[]{tag});
	}

	private void submitBind() {
		String verifyCode = codeInput.getText().toString();
		String phone = phoneInput.getText().toString();
		String password = passwordInput.getText().toString();

		// validateInput returns true on an error, so the bind request goes out only when it
		// returns false.
		if (!validateInput(verifyCode,password)) {
			int countryCode1 = Integer.parseInt(countryCode);
			BindPhoneTask bindPhoneTask = new BindPhoneTask(BindingPhoneActivity.this);
			bindPhoneTask.isLoginMode = changePhone;
			bindPhoneTask.isBindingPhone = config.isDoubleValidate;
			bindPhoneTask.phone = phone;
			bindPhoneTask.countryCode = countryCode1;
			bindPhoneTask.code= verifyCode;
			bindPhoneTask.token = config.ticket;
			bindPhoneTask.password = password;
			// The password mode from the last type 12 event is sent as bindType.
			bindPhoneTask.bindType = needPassword;

			bindPhoneTask.executeTask(new String[]{});
		}
	}

	/**
	 * 校验验证码和密码，有误时提示并返回true
	 */
	private boolean validateInput(String code,String password) {
		if (StringUtils.isEmpty(code)) {
			ToastUtils.show(activity,"请输入手机接收到的验证码~");
			return true;
		}
		if (!com.oblatia.app.common.util.StringUtils.isVerifyCode(code)) {
			ToastUtils.show(activity,"验证码有误~");
			return true;
		}
		if (passwordRequired) {
			if (StringUtils.isEmpty(password)) {
				ToastUtils.show(activity,"请输入密码~");
				return true;
			}
			if (password.length() < 6 || password.length() > 16) {
				ToastUtils.show(activity,"密码为6-16位~");
				return true;
			}
			if (StringUtils.containsBlank(password)) {
				ToastUtils.show(activity,"密码中不能含有空格或回车哦~");
				return true;
			}
			if(!StringUtils.isLetterAndDigit(password)){
				ToastUtils.show(activity,"请使用数字+字母的形式，提高密码安全性哦~");
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出页面
	 */
	private void exitPage(){
		// If a request is pending, a dialog asks first, and "返回" reports onError(null) and
		// finishes. Otherwise a skip reports onCountdown(null), any other exit reports
		// onError(null), and the screen finishes.
		if (requestPending){
			final PinkAlertDialog dialog = new PinkAlertDialog(this, "提示", "验证码短信可能略有延迟，确定返回并重新开始？");
			dialog.setOkText("返回");
			dialog.setCancelText("等待");
			dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
				@Override
				public void onOk() {
					dialog.dismiss();
					if (resultCallback != null){
						resultCallback.onError(null);
					}
					finish();
				}
				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else{
			if (skipped){//跳过绑定
				if (resultCallback != null){
					resultCallback.onCountdown(null);
				}
			}else if (resultCallback != null){
				resultCallback.onError(null);
			}
			finish();
		}

	}
	/**
	 * 绑定成功
	 */
	private void showBindSuccess(){
		// The dialog cannot be cancelled and has one button; OK finishes this screen and opens
		// UserSafeActivity.
		PinkAlertDialog dialog = new PinkAlertDialog(this, "绑定手机号修改成功", "您可以通过新手机号登录大姨妈，旧手机号将会失效");
		dialog.setCancelable(false);
		dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
			@Override
			public void onOk() {
				finish();
				UserSafeActivity.enterActivity(activity,false,UserSafeActivity.class);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.showSingleButton();
	}

	/**
	 * 请求验证码成功后初始化页面
	 */
	private void applyVerifyMode(int countDownTime) {
		// needPassword 0 hides the password row and 1 shows it; any other value leaves the current
		// mode. Exceptions are only printed.
		try {
			if (needPassword == 0) {
				passwordRequired = false;
				passwordLayout.setVisibility(View.GONE);
			} else if (needPassword == 1) {
				passwordRequired = true;
				passwordLayout.setVisibility(View.VISIBLE);
			}
			startCountdown(countDownTime);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * For example, 60 shows the resend text with 60, disables resend and starts a 60000 ms timer
	 * ticking every 1000 ms. If a timer already runs, only the seconds and text are reset.
	 */
	private void startCountdown(int countdownSeconds) {
		this.countdownSeconds = countdownSeconds;
		if (this.countdownSeconds <= 0) {
			setResendEnabled(true);
		} else {
			resendButton.setText(getResources().getString(R.string.txt_send_sms_again, this.countdownSeconds));
			setResendEnabled(false);
		}
		if (countDown == null) {
			countDown = new CountdownTimer(this.countdownSeconds * 1000, 1000);
			countDown.start();
		}
	}

	class CountdownTimer extends CountDownTimer {
		public CountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (resendButton.isEnabled()) {
				setResendEnabled(false);
			}
			// Post-decrement shows the current value, then stores one less; for example, 60 is
			// shown and 59 is kept.
			resendButton.setText(getResources().getString(R.string.txt_send_sms_again, countdownSeconds--));
		}

		@Override
		public void onFinish() {
			// Nulling countDown lets the next startCountdown create a fresh timer.
			countdownSeconds = 0;
			setResendEnabled(true);
			countDown = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the countdown keeps onTick from touching views after destroy, and clearing
		// the static callback stops later launches from reaching this caller.
		cancelTimer();
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
		resultCallback = null;
	}

	@Override
	public void onBackPressed() {
		// Back goes through exitPage so a pending request still triggers the confirmation dialog.
		cancelTimer();
		exitPage();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Uses the greenrobot EventBus naming convention, so events are delivered on the main thread.
	 * Type 10 posts BindSuccessEvent, reports onCountdown("") and finishes. Type 11 shows the
	 * success dialog instead of finishing.
	 */
	public void onEventMainThread(LoginEvent event) {
		if (event.type == 10){//绑定成功
			requestPending = false;
			EventBus.getDefault().post(new BindSuccessEvent());

			if (resultCallback != null){
				resultCallback.onCountdown("");
			}
			finish();
		}else if (event.type == 11){//修改手机或第三方号码
			requestPending = false;
			showBindSuccess();

			EventBus.getDefault().post(new BindSuccessEvent());
		}else if (event.type == 12){
			// The map must hold "time" and "needpass" as Integer values, because both are cast to
			// int.
			HashMap<String,Object> dataMap = (HashMap<String, Object>) event.data;
			int countdown = (int) dataMap.get("time");
			needPassword = (int) dataMap.get("needpass");
			applyVerifyMode(countdown);
		}else if (event.type == 13){
			// Only clears the pending flag, so the user can leave without the confirmation dialog.
			requestPending = false;
		}
	}

}
