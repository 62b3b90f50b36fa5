/*
 * Runs the screen where the user types a six-digit SMS code, in one of three flows chosen by
 * config.from: phone login, changing the bound phone number, or binding from the user-safe screen.
 * The country code, phone and BindUiConfig come from the intent, and a one-second countdown seeded
 * from config.lastTime starts at once. Submit is enabled only for six characters and starts the
 * task for the current flow, while "get code" resends through LoginController, whose callbacks
 * restart the countdown. Results arrive as LoginEvent and ClearCodeEvent through
 * onEventMainThread, and onDestroy unregisters the presenter and drops the pending countdown.
 */
package com.velnenex.ui.activity.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.callback.TextListener;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.period.base.view.VerificationCodeView;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.myprofile.UserSafeActivity;
import com.velnenex.ui.activity.user.login.share.LoginController;
import com.velnenex.ui.activity.user.login.share.ShareLoginPresenter;
import com.velnenex.ui.activity.user.request.BindPhoneTask;
import com.velnenex.ui.activity.user.request.ChangePhoneTask;
import com.velnenex.ui.activity.user.request.SendVerifyCodeTask;
import com.velnenex.ui.activity.user.request.PhoneLoginTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;
import com.velnenex.ui.event.ClearCodeEvent;
import com.velnenex.ui.event.LoginEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码页
 *
 */
public class VerificationCodeActivity extends MenstrualBaseActivity implements View.OnClickListener {
	private static final String TAG = "VerificationCodeActivity";
	private LinearLayout bindTypeLayout;
	private TextView bindCountryCodeText;
	private TextView bindPhoneText;

	private LinearLayout loginTypeLayout;
	private TextView loginCountryCodeText;
	private TextView loginPhoneText;

	private TextView getCodeText;
	private ShareLoginPresenter presenter;
	private String countryCode;
	private String phone;
	private Button loginButton;
	private TextView timerText;
	private VerificationCodeView codeInput;
	private String inputCode = "";

	private PhoneLoginTask loginVerifyTask;
	private ChangePhoneTask bindVerifyTask;
	private SendVerifyCodeTask sendCodeTask;

	/**
	 * Seconds left on the resend countdown. loadArguments replaces the 60 with config.lastTime,
	 * countdownTask lowers it once a second, and the send callbacks overwrite it with the value
	 * they receive.
	 */
	private int lastTime=60;
	/**
	 * True while a countdown tick is pending; setGetSimEnabled ignores requests to re-enable the
	 * button while this is set.
	 */
	private boolean counting = false;

	/**
	 * Set when the user taps "get code" here. In sendCodeAndEnter it decides between restarting
	 * this screen's countdown and opening a new instance of the screen.
	 */
	private boolean getCodeClicked = false;
	private String statisticsTag = null;

	/**
	 * Required: loadArguments reads config.lastTime at once, so a launch without the "config"
	 * extra throws a NullPointerException.
	 */
	private BindUiConfig config;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_login_verification_code;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, which reads countryCode, phone and config, the last through
		// configureTitle.
		loadArguments();
		initViews();
		initPresenter();
	}


	private void loadArguments(){
		Intent intent = getIntent();
		countryCode = intent.getStringExtra("countryCode");
		// The phone number travels under the "phoneCode" key, matching enterActivity.
		phone = intent.getStringExtra("phoneCode");
		config = (BindUiConfig)intent.getSerializableExtra("config");
		lastTime = config.lastTime;
		if(config.from == BindUiConfig.FROM_CHANGE_PHONENO){
			statisticsTag = "";
		}else if(config.from == BindUiConfig.FROM_USER_SAFE){
			statisticsTag = "";
		}else if(config.from == BindUiConfig.FROM_LOGIN){
			statisticsTag = "";
		}
	}

	private void initViews(){
		bindTypeLayout = (LinearLayout)findViewById(R.id.ll_vercode_type_bind);
		bindCountryCodeText = (TextView)findViewById(R.id.tv_country_code_bind);
		bindPhoneText = (TextView)findViewById(R.id.tv_phone_bind);

		loginTypeLayout = (LinearLayout)findViewById(R.id.ll_vercode_type_login);
		loginCountryCodeText = (TextView)findViewById(R.id.tv_vercode_country_code);
		loginPhoneText = (TextView)findViewById(R.id.tv_vercode_phone);

		getCodeText = (TextView)findViewById(R.id.tv_vercode_get_code);
		loginButton = (Button)findViewById(R.id.btn_vercode_login);
		timerText = (TextView)findViewById(R.id.tv_vercode_timer);
		// The first tick fires one second after creation, so with lastTime at 60 the timer first
		// shows 59.
		getCodeText.postDelayed(countdownTask,1000);
		loginCountryCodeText.setText("已发送6位验证码至+" + countryCode);
		loginPhoneText.setText(phone);

		bindCountryCodeText.setText("已发送6位验证码至+" + countryCode);
		bindPhoneText.setText(phone);

		codeInput = (VerificationCodeView)findViewById(R.id.et_vercode_code);
		codeInput.setTextCallback(new TextListener.TextCallback() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void onText(CharSequence text) {
				inputCode = text.toString();
				// The trimmed length must be exactly 6; any other length, including 7, disables
				// the login button again.
				if(text.toString().trim().length() == 6){
					loginButton.setEnabled(true);
					Map<String,String> map = new HashMap<>();
					map.put("",statisticsTag);
					UmengAnalytics.recordEventWithMap(context,"",map);
				}else{
					loginButton.setEnabled(false);
				}
			}
		});
		getCodeText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		configureTitle();
	}

	private void configureTitle(){
		setBitTitle("");
		// Login and user-safe flows share the login layout with the parent bar hidden. Only the
		// change-phone flow shows the bind layout and sends the title bar's back icon to
		// confirmExit. Any other value leaves both layouts as the XML defines them.
		if(config.from == BindUiConfig.FROM_LOGIN || config.from == BindUiConfig.FROM_USER_SAFE) {
			setParentVisibile(View.GONE);
			bindTypeLayout.setVisibility(View.GONE);
			loginTypeLayout.setVisibility(View.VISIBLE);
		}else if (config.from == BindUiConfig.FROM_CHANGE_PHONENO){
			setParentVisibile(View.VISIBLE);
			bindTypeLayout.setVisibility(View.VISIBLE);
			loginTypeLayout.setVisibility(View.GONE);
			titleBar.setLeftIconClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmExit();
				}
			});
		}
	}

	private void initPresenter(){
		presenter = new ShareLoginPresenter(this);
	}

	private void sendVerifyCode(){
		if(config.from == BindUiConfig.FROM_LOGIN){
			sendCode("verify_code_login");
		}else if(config.from == BindUiConfig.FROM_CHANGE_PHONENO){
			// The change-phone flow sends "confirm" when config.isChangePhone is true and "change"
			// otherwise.
			sendCode(config.isChangePhone? "confirm" : "change");
		}else if (config.from == BindUiConfig.FROM_USER_SAFE){
			sendCodeAndEnter();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.resetPendingAndDismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_vercode_login) {
			Map<String,String> map = new HashMap<>();
			map.put("",statisticsTag);
			UmengAnalytics.recordEventWithMap(context,"",map);
			// Checks run in order: missing phone, empty code, then wrong length. Only a
			// six-character code reaches a task.
			if(StringUtils.isEmpty(phone)){
				ToastHelper.showToast(this, " 请输入手机号码哦~");
			}else if(inputCode.equals("")){
				ToastHelper.showToast(this, "");
			}else if(inputCode.length() != 6){
				ToastHelper.showToast(this, "");
			}else{
				if(config.from == BindUiConfig.FROM_LOGIN){
					loginVerifyTask = new PhoneLoginTask(this);
					// Task arguments are positional: phone, code, country code.
					loginVerifyTask.executeTask(new String[]{phone, inputCode, countryCode});
				}else if(config.from == BindUiConfig.FROM_CHANGE_PHONENO){
					bindVerifyTask = new ChangePhoneTask(this);
					bindVerifyTask.executeTask(new String[]{phone,inputCode,countryCode,config.ticket,String.valueOf(config.isChangePhone)});
				}else if (config.from  == BindUiConfig.FROM_USER_SAFE){
					BindPhoneTask bindPhoneTask = new BindPhoneTask(this);
					bindPhoneTask.isBindingPhone = config.isDoubleValidate;
					bindPhoneTask.phone = phone;
					// Integer.parseInt throws NumberFormatException if the country code string is
					// not a plain integer.
					bindPhoneTask.countryCode = Integer.parseInt(countryCode);
					bindPhoneTask.code = inputCode;
					bindPhoneTask.token = config.ticket;
					bindPhoneTask.executeTask(new String[0]);
				}
			}
		} else if (id == R.id.tv_vercode_get_code) {
			Map<String,String> getMap = new HashMap<>();
			getMap.put("",statisticsTag);
			UmengAnalytics.recordEventWithMap(context,"",getMap);
			// Set before sending so the callbacks restart the countdown on this screen instead of
			// treating this as the first send.
			getCodeClicked = true;
			sendVerifyCode();
		}
	}

	// 每秒倒计时一次，结束后恢复"获取验证码"按钮
	Runnable countdownTask = new Runnable() {
        // Trace with lastTime at 2: the tick lowers it to 1, shows "(1" and posts itself again.
        // The next tick lowers it to 0, clears counting and re-enables the button.
        public void run() {
            lastTime--;
            if(lastTime > 0){
            	counting = true;
            	setGetSimEnabled(false, lastTime);
            	if(getCodeText !=null) getCodeText.postDelayed(this, 1000);
            }else{
            	counting = false;
                setGetSimEnabled(true, 0);
            }
        }    
    };

	/**
	 * A time of -1 shows the timer without changing its text. Because of the early return below,
	 * an error that arrives mid-countdown leaves the button disabled until the pending tick finds
	 * lastTime at or below zero.
	 */
	public void setGetSimEnabled(boolean enabled, int time) {
	    if (getCodeText == null || timerText == null)
	        return;
	    if (enabled && counting) {
            return;
        }
	    if (enabled) {
            timerText.setVisibility(View.GONE);
		} else {
            if (time != -1) {
                timerText.setText("(" + time + "");
            }
            timerText.setVisibility(View.VISIBLE);
		}
	    getCodeText.setEnabled(enabled);
	}

	public static void enterActivity(Context context, String countryCode, String phone, BindUiConfig config) {
		Intent intent = new Intent();
		intent.setClass(context, VerificationCodeActivity.class);
		intent.putExtra("countryCode", countryCode);
		intent.putExtra("phoneCode", phone);
		intent.putExtra("config", config);
		// FLAG_ACTIVITY_NEW_TASK allows this to be called with a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unregister();
		// Removes the pending tick so countdownTask does not run after the activity is destroyed.
		getCodeText.removeCallbacks(countdownTask);
	}

	private void showResultDialog(String title,String content){
		PinkAlertDialog alertDialog = new PinkAlertDialog(this,title,content);
		// The dialog cannot be cancelled, so only the confirm button closes it. Confirm closes
		// this screen and opens UserSafeActivity.
		alertDialog.setCancelable(false);
		alertDialog.setListener(new PinkAlertDialog.ButtonClickListener() {

			@Override
			public void onConfirm() {
				finish();
				UserSafeActivity.enterActivity(VerificationCodeActivity.this, false, UserSafeActivity.class);
			}

			@Override
			public void onCancel() {

			}
		});
		alertDialog.showSingleButton();
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	private void confirmExit(){
		final PinkAlertDialog alertDialog = new PinkAlertDialog(this, "",
				"验证码短信可能略有延迟，确定返回并重新开始？");
		alertDialog.setOkText("");
		alertDialog.setCancelText("");
		alertDialog.setListener(new PinkAlertDialog.ButtonClickListener() {

			@Override
			public void onConfirm() {
				// Cancels whichever tasks have been created. The finally block still dismisses the
				// dialog and finishes the activity if a cancel throws.
				try {
					if (loginVerifyTask != null) {
						loginVerifyTask.cancel(true);
					}
					if (sendCodeTask != null) {
						sendCodeTask.cancel(true);
					}
					if (bindVerifyTask != null) {
						bindVerifyTask.cancel(true);
					}
				} catch (Exception e) {
					e.getStackTrace();
				} finally {
					alertDialog.dismiss();
					finish();
				}
			}

			@Override
			public void onCancel() {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Requests a code for operation op. When getCodeClicked is false, the success callback only
	 * focuses the code input.
	 */
	private void sendCode(String op){
		LoginController.getInstance().submitBinding(this, phone, countryCode, op, new VerifyCodeCallback() {
			@Override
			public void onCountdown(Object obj) {
				super.onCountdown(obj);
				codeInput.requestFocus();
				if(getCodeClicked) {
					if(obj instanceof Integer) {
						lastTime = (Integer) obj;
					}
					// The pre-decrement shows one second less at once. A callback value of 60
					// displays 59, and the posted tick continues from 59.
					setGetSimEnabled(false,--lastTime);
					getCodeText.postDelayed(countdownTask,1000);
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				ToastHelper.showToast(VerificationCodeActivity.this, error);
				lastTime = 0;
				setGetSimEnabled(true,0);
			}
		});
	}

	/**
	 * User-safe flow. On the first send, made before any tap, success opens a new instance of this
	 * screen with config.lastTime taken from the callback. Later sends made from this screen
	 * restart the countdown here instead.
	 */
	private void sendCodeAndEnter() {
		LoginController.getInstance().submitBindingCode(this, phone, countryCode, new VerifyCodeCallback() {
			@Override
			public void onCountdown(Object obj) {
				super.onCountdown(obj);
				if(getCodeClicked) {
					if (obj instanceof Integer) {
						lastTime = (Integer) obj;
					}
					setGetSimEnabled(false, --lastTime);
					getCodeText.postDelayed(countdownTask, 1000);
				}else{
					// Unlike the branch above, this cast has no instanceof check, so a value that
					// is not an Integer throws ClassCastException here.
					config.lastTime = (Integer) obj;
					VerificationCodeActivity.enterActivity(VerificationCodeActivity.this, countryCode, phone, config);
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				ToastHelper.showToast(VerificationCodeActivity.this, error);
				lastTime = 0;
				setGetSimEnabled(true, 0);
			}
		});
	}

	public void onEventMainThread(LoginEvent event) {
		// Event type 10 shows the binding-success dialog and type 11 shows the changed-number
		// dialog. Other types are ignored.
		if(event.type == 10) {
			showResultDialog("绑定手机号成功", "");
		}else if(event.type == 11){
			showResultDialog("绑定手机号修改成功",
					"您可以通过新手机号登录示例应用，旧手机号将会失效");
		}
	}

	/**
	 * Clears the code input; the null check covers events that arrive before initViews has run.
	 */
	public void onEventMainThread(ClearCodeEvent event){
		if (codeInput != null)
			codeInput.setText("");
	}
}
