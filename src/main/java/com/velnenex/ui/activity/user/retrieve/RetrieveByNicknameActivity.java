/*
 * Lets a user find which login method belongs to a nickname, then sign in that way. A search click
 * starts NicknameSearchTask, which calls the account API off the UI thread and turns a successful
 * JSON body into a RetrieveResult. isTranslucentOrFloating then shows a hint and either the
 * third-party icon or the email/phone password form. After any result it locks the search and
 * starts a once-a-second Handler countdown that unlocks it. The third-party presenter and
 * ShareManager are set up on create, get activity results forwarded, and are reset on resume and
 * unregistered on destroy.
 */
package com.velnenex.ui.activity.user.retrieve;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.PhoneLoginActivity;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.login.share.ShareLoginPresenter;
import com.velnenex.ui.activity.user.request.ExecutorTask;
import com.velnenex.ui.activity.user.request.LoginTask;
import com.velnenex.ui.activity.user.request.PhonePasswordLoginTask;

import org.json.JSONObject;

/**
 * 根据昵称找回账号
 *
 */
public class RetrieveByNicknameActivity extends MenstrualBaseActivity implements TextWatcher, View.OnClickListener {
	private EditText nicknameEdit;
	private Button searchButton;
	private ProgressDialog searchDialog;
	/**
	 * Null until a search succeeds; it is also null after a failed or empty response.
	 * isTranslucentOrFloating and the third-party icon click both read it.
	 */
	private RetrieveResult retrieveResult;
	private boolean searchInProgress;
	private TextView hintText;
	private LinearLayout qqLayout;
	private ImageView qqIcon;
	private LinearLayout phoneLayout;
	private EditText emailEdit;
	private EditText passwordEdit;
	private TextView registerText;
	private ShareLoginPresenter thirdPartyHelper;
	/**
	 * Set in beforeTextChanged and read in afterTextChanged to decide whether the search button is
	 * clickable.
	 */
	private CharSequence lastInputText;
	private boolean loginInProgress;
	
	private int mainLoginType;
	private  int secondaryLoginType;
	ProgressDialog progressDialog;
	Token token = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitleRes(R.string.retrieve_account_nickname);
		fixOrientation();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.reaccount_nickname;
	}

	/**
	 * Called once from onCreate to bind every view and listener. The search button starts
	 * unclickable, and the progress dialog and presenter it creates are reused for the rest of the
	 * activity's life.
	 */
	private void fixOrientation() {
		ShareManager.getInstance().init(this);
		mainLoginType = UserController.getInstance().getUserIdentity(this);
		secondaryLoginType = UserController.getInstance().getUserId(this);
		nicknameEdit = (EditText) findViewById(R.id.ed_nickname);
		nicknameEdit.addTextChangedListener(this);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		searchButton.setClickable(false);

		hintText = (TextView)findViewById(R.id.tvHine);

		qqLayout = (LinearLayout)findViewById(R.id.llQQ);
		qqIcon = (ImageView)findViewById(R.id.login_iv_qq);
		qqIcon.setOnClickListener(this);

		phoneLayout = (LinearLayout)findViewById(R.id.llPhone);

		emailEdit = (EditText)findViewById(R.id.login_et_email);
		passwordEdit = (EditText)findViewById(R.id.login_et_password);
		Button loginBtn = (Button)findViewById(R.id.login_btn_finish);
		loginBtn.setOnClickListener(this);
		registerText = (TextView)findViewById(R.id.login_tv_register);
		registerText.setOnClickListener(this);

		// On ACTION_DOWN of Enter, focus moves from the email field to the password field and the
		// key is consumed. Any other key returns false, so normal typing is unaffected.
		emailEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					emailEdit.clearFocus();
					passwordEdit.requestFocus();
					return true;
				}
				return false;
			}
		});
		// Enter in the password field runs the same validation and login path as the login button.
		passwordEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					initSwipeBack();
					return true;
				}
				return false;
			}
		});


		searchDialog = new ProgressDialog(this);
		searchDialog.setMessage("请稍等...");
		thirdPartyHelper = new ShareLoginPresenter(this);
	}

	/**
	 * Renders retrieveResult. Platform -1 hides the hint. Platforms 1, 2 and 5 show the icon
	 * panel, 3 and 4 show the password form, and any other value leaves both panels as they were
	 * with an empty label.
	 */
	private void isTranslucentOrFloating() {
		if (retrieveResult != null) {
			int platform = retrieveResult.platform;
			if (platform == -1) {
				hintText.setVisibility(View.GONE);
			} else {
				hintText.setVisibility(View.VISIBLE);
				String username = retrieveResult.username;
				String platStr = "";
				if (platform == 1) {
					qqLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);
					platStr = "第三方QQ账号";
					qqIcon.setImageResource(R.drawable.trans);
				} else if (platform == 2) {
					platStr = "第三方新浪微博";
					qqLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);
					qqIcon.setImageResource(R.drawable.trans);
				} else if (platform == 3) {
					platStr = "邮箱";
					qqLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
				} else if (platform == 4) {
					platStr = "手机号码";
					qqLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
				} else if (platform == 5) {
					platStr = "第三方微信";
					if (!StringUtils.isEmpty(username)) {
						hintText.setText("该账号通过第三方微信“" + username + "”登录");
					} else {
						hintText.setText("该账号通过第三方微信登录");
					}
					qqLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);
					qqIcon.setImageResource(R.drawable.trans);
				}
				// Runs for every platform except -1, so this label-plus-username string is what
				// stays on screen. For example, platform 4 with username 13800000000 gives the
				// phone label followed by that number.
				String hintStr = "该账号通过" + platStr + username + "登录";
				hintText.setText(hintStr);
			}
			// Any non-null result, even platform -1, locks searching and starts the countdown. A
			// null result instead unlocks searching at once and shows the not-found text.
			disableSearch();
			// A positive server time replaces the countdown start. Because the handler decrements
			// before it displays, time 30 first shows 29, and searching unlocks after the 30th
			// tick, about 29 seconds later.
			if (retrieveResult.time > 0) {
				countdown = retrieveResult.time;
			}
			countdownHandler.sendEmptyMessage(countdownMessage);
		} else {
			enableSearch();
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("该昵称没有找到相关的登陆账号");
			qqLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The nickname is read and the dialog shown on the UI thread in onPreExecute. The request runs
	 * in doInBackground, and onPostExecute dismisses the dialog and renders the result back on the
	 * UI thread.
	 */
	class NicknameSearchTask extends ExecutorTask<Void, Void, Object> {
		String nickname;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			nickname = nicknameEdit.getText().toString().trim();
			searchDialog.show();
		}

		/**
		 * Returns a RetrieveResult only when the response is non-null, successful and non-empty.
		 * Any exception, from the network or from JSON parsing, is printed and turned into null,
		 * which the screen shows as not found.
		 */
		protected Object searchNickname(Void... params) {
			try {
				HttpResult result = AccountApi.getInstance().checkAccountExists(RetrieveByNicknameActivity.this.context, nickname);
				if (result != null && result.isSuccess()) {
					String json = result.getResult().toString();
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonObject = new JSONObject(json);
						return new RetrieveResult(jsonObject);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected Object doInBackground(Void... params) {
			return searchNickname(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			searchDialog.dismiss();
			hideKeyboard(RetrieveByNicknameActivity.this, nicknameEdit);
			// searchNickname only ever returns a RetrieveResult or null, so this cast holds.
			retrieveResult = (RetrieveResult) result;
			isTranslucentOrFloating();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastInputText = s;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * The button's clickability and background follow whether the text captured in
	 * beforeTextChanged was non-empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String value = String.valueOf(lastInputText);
		if (value != null && value.length() > 0) {
			searchButton.setClickable(true);
			searchButton.setBackgroundResource(R.drawable.btn_red_selector);
		} else {
			searchButton.setClickable(false);
			searchButton.setBackgroundResource(R.drawable.btn_noclick_press);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_search) {
			// Checking the network first means no dialog or task starts while offline; a toast is
			// shown instead.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.show(this, "咦？网络不给力，再试试看吧~");
				return;
			}
			// Each click starts a fresh task. Only disableSearch, applied once a result arrives,
			// stops repeated searches during the countdown.
			new NicknameSearchTask().executeTask(new Void[0]);
		} else if (id == R.id.login_iv_qq) {
			// Does nothing until a search has returned a result. Platforms 1 and 2, and any
			// unmatched value, use QQ_ZONE; platform 5 uses WX_FRIENDS.
			if (retrieveResult != null) {
				ShareType platform = ShareType.QQ_ZONE;
				if (retrieveResult.platform == 1) {// 1为QQ
					platform = ShareType.QQ_ZONE;
				} else if (retrieveResult.platform == 2) {// 2为新浪
					platform = ShareType.QQ_ZONE;
				} else if (retrieveResult.platform == 5) {// 5为微信
					platform = ShareType.WX_FRIENDS;
				}
				thirdPartyHelper.loginByPlatform(platform);
			}
		} else if (id == R.id.login_btn_finish) {
			initSwipeBack();
		} else if (id == R.id.login_tv_register) {
			registerDilutions();
		}
	}

	private void registerDilutions() {
		PhoneLoginActivity.enterActivity(this);
	}

	/**
	 * Strings that look like a phone number go to the phone path and must also pass the phone
	 * validity check. Everything else must be a valid email. Both paths then need a password of 6
	 * to 16 characters, so "abc" fails as a badly formed email.
	 */
	private void initSwipeBack() {
		String username = emailEdit.getText().toString();
		if (username == null || username.equals("")) {
			ToastUtils.show(this, "请输入邮箱~");
			return;
		} else {
			if(com.oblatia.app.common.util.StringUtils.isPhoneNumber(username)){
				//手机号码登录
				if(!com.oblatia.app.common.util.StringUtils.isValidPhoneNumber(username)){
					ToastUtils.show(this,"请输入正确的电话号码哦~");
				}else{
					String pwd = passwordEdit.getText().toString();
					if (pwd != null && !pwd.equals("")) {
						// The bounds are inclusive: lengths 6 and 16 pass, while 5 and 17 are
						// rejected.
						if(pwd.length()<6 || pwd.length()>16){
							ToastUtils.show(this, "密码位数为6-16位哟~");
							return;
						}
					} else {
						ToastUtils.show(this, "请输入密码~");
						return;
					}
					phoneLoginTask(username,pwd);
				}

			}else{
				if(!com.oblatia.app.common.util.StringUtils.isEmail(username)){
					ToastUtils.show(this, "邮箱格式错误~");
				}else {
					String pwd = passwordEdit.getText().toString();
					if (pwd != null && !pwd.equals("")) {
						if (pwd.length() < 6 || pwd.length() > 16) {
							ToastUtils.show(this, "密码位数为6-16位哟~");
							return;
						}
					} else {
						ToastUtils.show(this, "请输入密码~");
						return;
					}
					// The email path passes only the username and password, with no third element.
					new LoginTask(this).executeTask(new String[]{username, pwd});
				}
			}
		}

	}

	/**
	 * Reverses disableSearch and also moves focus back to the nickname field so the user can edit
	 * it.
	 */
	private void enableSearch() {
		nicknameEdit.setFocusable(true);
		nicknameEdit.setFocusableInTouchMode(true);
		nicknameEdit.requestFocus();
		searchButton.setClickable(true);
		searchButton.setBackgroundResource(R.drawable.btn_red_selector);
	}

	private void disableSearch() {
		nicknameEdit.setFocusable(false);
		nicknameEdit.setFocusableInTouchMode(false);
		searchButton.setClickable(false);
		searchButton.setBackgroundResource(R.drawable.btn_noclick_press);
	}

	/**
	 * Starting at 61 makes the first tick display 60. The value is put back to 61 each time the
	 * countdown finishes.
	 */
	private int countdown = 61;
	private int countdownMessage = 1;
	/**
	 * Each message decrements the counter and, unless it has reached zero, sends itself again one
	 * second later. This keeps a single chain of messages running until searching is unlocked.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			countdown--;
			if (countdown == 0) {
				enableSearch();
				searchButton.setText(R.string.search);
				countdown = 61;
			} else {
				searchButton.setText(countdown + getResources().getString(R.string.wait_sec) + "后可再查询");
				sendEmptyMessageDelayed(countdownMessage, 1000);
			}
		}
	};

	/**
	 * Uses the given view's window token, so that view must be attached to a window when this is
	 * called.
	 */
	private void hideKeyboard(Context context, View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void enterActivity(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, RetrieveByNicknameActivity.class);
		// NEW_TASK is added even though the caller is an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		thirdPartyHelper.resetPendingAndDismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thirdPartyHelper.unregister();
		// Removing pending messages stops the self-rescheduling countdown from touching views
		// after the activity is destroyed.
		countdownHandler.removeMessages(countdownMessage);

	}    //返回后的相关处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding results lets ShareManager complete third-party logins started from this
		// screen.
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unlike the email path, the phone task is told to show its own dialog.
	 */
	public void phoneLoginTask(String phone,String password) {
		PhonePasswordLoginTask loginTask=new PhonePasswordLoginTask(this);
		loginTask.setShowDialog(true);
		// The password is sent as the second element, and the third element is always empty.
		loginTask.executeTask(new String[]{phone,password,""});

	}
}
