/*
 * Phone-number registration page that sends a verification code and hands off to the code-entry
 * page. The login button is enabled only while two flags are true: one set by a watcher on the
 * country-code label and one by a watcher on the phone field. A tap on the button validates the
 * stored country code and the number, saves the number in LoginController, then runs
 * SendRegisterCodeTask. Its countdown callback opens RegisterPhoneCodeActivity, and its error
 * callback shows a dialog whose confirm closes this page. Other taps open a country picker or show
 * the agreement, disclaimer or privacy page in a WebView, and ShareLoginPresenter handles
 * third-party login.
 */
package com.velnenex.ui.activity.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.event.EventParams;
import com.oblatia.app.common.util.StringUtils;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewModel;
import com.oblatia.sdk.core.StrUtil;
import com.velnenex.account.R;
import com.velnenex.account.http.AccountApi;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.countrycode.CountryCodeActivity;
import com.velnenex.ui.activity.user.countrycode.CountryCodeManager;
import com.velnenex.ui.activity.user.login.share.LoginController;
import com.velnenex.ui.activity.user.login.share.ShareLoginPresenter;
import com.velnenex.ui.activity.user.request.SendRegisterCodeTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;

public class RegisterPhoneActivity extends MenstrualBaseActivity implements View.OnClickListener {

	private static final String TAG = "RegisterPhoneActivity";
	private int screenWidth;
	private int screenHeight;
	private TextView freeDeclarationView;
	private TextView protocolView;
	private TextView countryCodeView;
	private Button loginButton;
	private EditText phoneInput;
	/**
	 * Public and set to this in onCreate. RegisterEntryClickListener launches the email page from
	 * it, and it serves as the context for prefs, the picker and dialogs.
	 */
	public Activity mContext;
	private LinearLayout container;
	private RelativeLayout countryCodeLayout;
	private boolean phoneHasText = false;
	private boolean codeHasText = false;
	private TextView privacyView;
	private boolean closedByUser;
	/**
	 * Dial code without a plus sign, "86" by default to match the label set in setListener. The
	 * picker replaces it, and submit parses it to an int.
	 */
	private String countryCode = "86";
	private boolean firstInput = true;
	/**
	 * Attached to countryCodeView, this watcher drives phoneHasText from the label's text. Every
	 * label this class sets is non-empty, so once setListener runs the flag stays true.
	 */
	TextWatcher countryCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() != 0) {
				phoneHasText = true;
				// Enables the button only when the other flag is also set. The skin background
				// switches with the enabled state.
				if (codeHasText) {
					loginButton.setEnabled(true);
					SkinManager.getInstance().applyBackground(loginButton, R.drawable.btn_red_selector);
				}
			} else {
				phoneHasText = false;
				loginButton.setEnabled(false);
				SkinManager.getInstance().applyBackground(loginButton, R.drawable.btn_noclick_press);
			}

		}
	};
	/**
	 * Attached to phoneInput, this watcher drives codeHasText; e.g. typing "1" sets the flag and,
	 * with phoneHasText already true from the label, enables the button with the red background.
	 * Clearing the field disables it again. Whitespace-only text counts as empty because of trim.
	 */
	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// firstInput is cleared the first time the text forms a valid phone number.
			if(StringUtils.isPhone(String.valueOf(s)) && firstInput){
				firstInput = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() != 0) {
				codeHasText = true;
				if (phoneHasText) {
					loginButton.setEnabled(true);
					SkinManager.getInstance().applyBackground(loginButton, R.drawable.btn_red_selector);
				}
			} else {
				codeHasText = false;
				loginButton.setEnabled(false);
				SkinManager.getInstance().applyBackground(loginButton, R.drawable.btn_noclick_press);
			}

		}
	};
	/** 第三方登录 */
	private ShareLoginPresenter presenter;


	/**
	 * 打开 此页面。
	 */
	public static void enterActivity(Context context){
		Intent openMain = new Intent();
		openMain.setClass(context, RegisterPhoneActivity.class);
		context.startActivity(openMain);
	}
	@Override
	public int getLayoutId() {
		return R.layout.layout_register_phone;
	}

	@Override
	public void onBackPressed() {
		closedByUser = true;
		finish();
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		presenter.unregister();
	}

	/**
	 * Sets the title and the white title bar and makes the back icon finish the page. It reads
	 * mContext, so onCreate assigns mContext before calling it.
	 */
	private void fixOrientation() {
		titleBar.setTitleRes(R.string.register);

		AccountPrefs.getInstance(mContext).isShowEmailRegister();
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closedByUser = true;
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before fixOrientation, which passes mContext to AccountPrefs.
		mContext = this;
		this.screenWidth = UserController.getInstance().getUserIdentity(this);
		this.screenHeight = UserController.getInstance().getUserId(this);
		fixOrientation();
		// initUI looks up the views and setListener attaches to them, so this order is required.
		initUI();
		setListener();
		// 初始化分享
		ShareManager.getInstance().init(this);
		// 初始化第三方登录
		presenter = new ShareLoginPresenter(this);
		// Mode 2 on the phone page, while the email page uses 3.
		presenter.bindLoginButtons(2);
	}

	/**
	 * 初始化UI
	 */
	public void initUI() {

		container = (LinearLayout) findViewById(R.id.linearContainer);
		countryCodeLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
		phoneInput = (EditText) findViewById(R.id.ed_phone_code);
		countryCodeView = (TextView) findViewById(R.id.tv_country_code);
		loginButton = (Button) findViewById(R.id.edit_btn_login);
		// Starts disabled; only the two text watchers enable it.
		loginButton.setEnabled(false);
		protocolView = (TextView) findViewById(R.id.tvProtocol);
		freeDeclarationView = (TextView) findViewById(R.id.tvFreeDeclaration);
		privacyView = (TextView) findViewById(R.id.tvPrivacy);

	}

	/**
	 * 设置监听
	 */
	public void setListener() {
		countryCodeLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		privacyView.setOnClickListener(this);
		phoneInput.addTextChangedListener(phoneWatcher);
		countryCodeView.addTextChangedListener(countryCodeWatcher);
		// Set after addTextChangedListener, so the watcher sees this text and sets phoneHasText
		// right away.
		countryCodeView.setText("中国(+86)");

		phoneInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		protocolView.setOnClickListener(this);
		freeDeclarationView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.edit_rl_card) {
			// After a pick, e.g. code "81", the label becomes name + "(+81)", which re-runs
			// countryCodeWatcher, and countryCode becomes "81". The soft keyboard is raised only
			// if the phone field is still empty.
			CountryCodeActivity.enterActivity(mContext, new CountryCodeManager.OnCountrySelectedListener() {

				@Override
				public void onCountrySelected(String name, String code) {
					countryCodeView.setText(name + "(+" + code + ")");
					countryCode = code;
					if(StrUtil.isEmpty(phoneInput.getText().toString())){
						BindingController.getInstance(mContext).showSoftInput();
					}
				}
			});
		} else if (id == R.id.edit_btn_login) {
			submit();
		} else if (id == R.id.tvProtocol) {

			// The three links differ only in the AccountApi URL (user agreement, disclaimer,
			// privacy policy). Each page opens with a title bar, an empty title and no share or
			// refresh buttons.
			WebViewActivity.enterActivity(this,
					WebViewModel.builder()
							.url(AccountApi.userAgreement.getUrl())
							.title("")
							.showTitleBar(true)
							.showShareButton(false)
							.showRefreshButton(false)
							.build());

		} else if (id == R.id.tvFreeDeclaration) {

			WebViewActivity.enterActivity(this,
					WebViewModel.builder()
							.url(AccountApi.disclaimer.getUrl())
							.title("")
							.showTitleBar(true)
							.showShareButton(false)
							.showRefreshButton(false)
							.build());
		} else if (id == R.id.tvPrivacy) {

			WebViewActivity.enterActivity(this,
					WebViewModel.builder()
							.url(AccountApi.privacyPolicy.getUrl())
							.title("")
							.showTitleBar(true)
							.showShareButton(false)
							.showRefreshButton(false)
							.build());
		}

	}

	private void submit(){
		try {
			final String phone = phoneInput.getText().toString();
			// Copies the field into a local of the same name. The checks below run in order and
			// only the first failure is toasted.
			String countryCode = this.countryCode;
			if (StrUtil.isEmpty(countryCode)) {
				ToastUtils.show(this, " 请选择国家区号哦~");
			} else if(StrUtil.isEmpty(phone)){
				ToastUtils.show(this, " 请输入手机号码哦~");
			} else if(!StringUtils.isPhone(phone)){
				ToastUtils.show(this, "您输入的手机号格式不对，请重新输入");
			}else{
				// The number is stored on the LoginController singleton before the request is
				// sent, whether or not the request later succeeds.
				LoginController.getInstance().phone = phone;
				// "86" becomes 86. A non-numeric code throws here, and the catch below only prints
				// it, so the user sees nothing.
				final int nationCode = Integer.parseInt(countryCode);
				SendRegisterCodeTask task = new SendRegisterCodeTask(this);
				// The same 2 is passed on to RegisterPhoneCodeActivity below. The real inputs
				// travel through setParams, so executeTask gets only a one-element array holding
				// an empty string.
				task.setParams(2,phone,nationCode);
				task.setListener(new VerifyCodeCallback() {
					@Override
					public void onCountdown(Object s) {
						// The callback's Object is cast to Integer and passed on as the code
						// length. Any other type throws ClassCastException inside the callback.
						int codeLength = (Integer)s;
						// 跳转输入验证码页面
						RegisterPhoneCodeActivity.enterActivity(mContext,phone,codeLength,nationCode,2);
					}

					@Override
					public void onError(String msg) {
						showErrorDialog(msg);
					}
				});
				task.executeTask(new String[]{""});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Confirm, labelled "去登录", finishes this page, while cancel runs no code of its own.
	 */
	private void showErrorDialog(String msg){
		PinkAlertDialog dialog = new PinkAlertDialog(mContext, "提示", msg);
		dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

			@Override
			public void onConfirm() {
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelText("取消");
		dialog.setOkText("去登录");
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to ShareManager, which onCreate initialised with this activity.
		super.onActivityResult(requestCode, resultCode, data);
		// 分享回调处理
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume to clear the presenter's pending state and dismiss what it shows, as
		// on the email page.
		presenter.resetPendingAndDismiss();
	}

	public void onEventMainThread(EventParams params){
		try {
			// Any event with a true flag closes the page. Errors while reading it are printed and
			// ignored.
			if(params != null && params.getFlag()){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
