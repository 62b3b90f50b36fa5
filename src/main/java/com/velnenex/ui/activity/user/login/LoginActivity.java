/*
 * A login screen that takes a phone number and country code, sends an SMS code, then opens the
 * code-entry screen; it also starts a one-tap login and shows the links to the user agreement and
 * privacy pages. Callers build the launch intent through getIntent or an enterActivity overload,
 * which store the listener and LoginOptions in static fields that the activity reads after it is
 * created. onCreate reads those options first, then builds the views and listeners, and onDestroy
 * resets the static state. Every close path (back key, title-bar icon) goes through
 * finishActivity, which either shows a warning dialog when the options are forced or reports a
 * cancel and finishes.
 */
package com.velnenex.ui.activity.user.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.EventStatistics;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.protocol.AccountRouterStub;
import com.velnenex.framework.biz.ui.traveler.LoginCallback;
import com.velnenex.framework.biz.ui.traveler.TravelerManager;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.activity.WebActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.countrycode.CountryCodeActivity;
import com.velnenex.ui.activity.user.countrycode.CountryCodeManager;
import com.velnenex.ui.activity.user.login.share.LoginController;
import com.velnenex.ui.activity.user.login.share.ShareLoginPresenter;
import com.velnenex.ui.activity.user.login.share.UnionLoginController;
import com.velnenex.ui.activity.user.request.PhonePasswordLoginTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends MenstrualBaseActivity implements View.OnClickListener {
    private static final String TAG22 = "LoginActivity";
    /**
     * Static so a caller can set it before the activity exists; getIntent overwrites it on each
     * launch, so the latest caller's listener wins, and onDestroy sets it to null.
     */
    private static LoginListener callback;
    /**
     * Shared options for the current login screen. They are replaced by getIntent and reset to
     * defaults by clearLoginConfig, which onDestroy calls.
     */
    public static LoginOptions loginConfig = new LoginOptions();
    private EditText etPhone;
    private TextView tvTip;
    private Button btnSms;
    private TextView tvCountryCode;
    /**
     * Starts as "86". For this code only, the SMS button needs exactly 11 trimmed characters; any
     * other code accepts any non-empty input.
     */
    private String countryCode = "86";
    private PinkAlertDialog dialog;
    /**
     * Both request codes are passed to finishActivity, but it branches only on loginConfig.forced,
     * so their values have no effect there.
     */
    private int backResultCode = 0;

    private int closeRequestCode = 1;
    private Activity activity;
    private ShareLoginPresenter loginPresenter;
    private boolean enableAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before overrideTransition, because it copies withAnimation into
        // enableAnimation. Otherwise the enter animation would always be skipped.
        handleIntent();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overrideTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_in_notchange);
        activity = this;
        requestStoragePermission();
        initViews();
        startUnionLogin();
        ShareManager.getInstance().init(this);
    }

    public static Intent getNotifyIntent(Context context){
        // Passing a null listener through getIntent also clears any listener left by an earlier
        // launch.
        return getIntent(context, new LoginOptions(), null);
    }

    public static Intent getIntent(Context context, @NonNull LoginOptions loginConfig, LoginListener loginCallback) {
        // Both statics are set here as a side effect, so building the intent without starting it
        // still replaces the current listener and options.
        callback = loginCallback;
        LoginActivity.loginConfig = loginConfig;
        Intent intent = new Intent();
        // This flag lets the intent be started from a non-activity Context such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "http_logic_code" extra is set to -1 before the extras are copied, so
            // loginConfig.extras includes it.
            intent.putExtra("http_logic_code", -1);
            enableAnimation = loginConfig.withAnimation;
            loginConfig.extras = intent.getExtras();
            Logger2.debug("LoginActivity", "intent :" + intent.getExtras().toString());
            // A "closepage" extra turns off loginConfig.enabled and shows a toast asking the user
            // to log in first.
            if (intent.hasExtra("closepage")) {
                loginConfig.enabled = false;
                ToastUtils.show(this, "没登录哦，登录后再用吧");
            }
        }
    }

    @Deprecated
    public static void enterActivity(Context context, boolean needToSwitchToHome, LoginListener loginCallback) {
        context.startActivity(getIntent(context, new LoginOptions(needToSwitchToHome), loginCallback));
    }
    @Deprecated
    public static void enterActivity(Context context, boolean enabled, LoginListener loginCallback, boolean withAnimation) {
        LoginOptions options = new LoginOptions();
        options.enabled = enabled;
        options.withAnimation = withAnimation;
        context.startActivity(getIntent(context, options, loginCallback));
    }

    public static void enterActivity(Context context) {
        context.startActivity(getIntent(context, new LoginOptions(), null));
    }

    public static void enterActivity(Context context, boolean skipLogin) {
        LoginOptions options = new LoginOptions();
        // The forced flag is set from skipLogin as given. With forced set, closing the screen
        // shows showUnloginDialog instead of finishing.
        options.forced = skipLogin;
        options.enabled = true;
        context.startActivity(getIntent(context, options, null));
    }

    public static void enterActivity(Context context, @NonNull LoginOptions option) {
        context.startActivity(getIntent(context, option, null));
    }

    public static void enterActivity(Context context, @NonNull LoginOptions option, LoginListener loginCallback) {
        context.startActivity(getIntent(context, option, loginCallback));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_login_b;
    }

    /**
     * 设置标题
     */
    private void setupTitleBar() {
        titleBar.setTitle("");
        titleBar.setLeftIconRes(R.drawable.all_nav_icon_delete);
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventStatistics.recordEvent(activity, "");
                // Goes through finishActivity, so the close icon follows the same forced/cancel
                // rules as the back key.
                finishActivity(closeRequestCode);
            }
        });
    }

    private void initViews() {
        setupTitleBar();
        loginPresenter = new ShareLoginPresenter(this);
        // The presenter receives the static listener as it is at creation time. Setting callback
        // to null later in onDestroy does not reach the presenter.
        loginPresenter.setLoginListener(callback);
        SkinManager.getInstance().setBackground(getParentView(), R.color.white_an);
        tvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        btnSms = (Button) findViewById(R.id.login_btn_sms);
        etPhone = (EditText) findViewById(R.id.login_et_phone);
        tvTip = (TextView) findViewById(R.id.tv_login_tip);
        setListeners();
    }

    private void setListeners() {
        tvCountryCode.setOnClickListener(this);
        btnSms.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An input made only of spaces trims to length 0, so it disables the button like
                // an empty field.
                if (s.toString().trim().length() != 0) {
                    // hasTyped makes the typing event fire once per screen instance; onDestroy
                    // resets it.
                    if (!hasTyped) {
                        Map<String, String> map = new HashMap<>();
                        map.put("", "");
                        EventStatistics.recordEventWithMap(context, "", map);
                        hasTyped = true;
                    }
                    if (countryCode.equals("86")) {
                        // Example with code 86: "13800000000" trims to 11 characters and enables
                        // the button; 10 or 12 characters disable it. Spaces inside the number
                        // count toward the length.
                        if (s.toString().trim().length() == 11) {
                            setGetSimEnabled(true);
                        } else {
                            setGetSimEnabled(false);
                        }
                    } else {
                        setGetSimEnabled(true);
                    }
                } else {
                    setGetSimEnabled(false);
                }
            }
        });
        loginPresenter.bindLoginButtons(ShareLoginPresenter.MODE_LOGIN);
        setProtocolText();
    }

    private boolean hasTyped = false;

    /**
     * The null check covers calls made before initViews has found the button.
     */
    public void setGetSimEnabled(boolean enabled) {
        if (btnSms != null) {
            btnSms.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        Context applicationContext = getApplicationContext();
        final int i = v.getId();
        if (i == R.id.tv_country_code) {
            Map<String, String> map = new HashMap<>();
            map.put("", "");
            EventStatistics.recordEventWithMap(applicationContext, "", map);
            CountryCodeActivity.enterActivity(applicationContext, new CountryCodeManager.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(String country, String code) {
                    // The button is checked again here because a new code changes what counts as
                    // complete. For example, 5 digits are rejected under 86 but accepted after
                    // switching to another code. This check uses the untrimmed text length.
                    tvCountryCode.setText("+" + code);
                    countryCode = code;
                    if (StringUtils.isEmpty(etPhone.getText().toString())) {
                        BindingController.getInstance(activity).showSoftInput();
                    }
                    if (countryCode.equals("86") && etPhone.getText().toString().length() == 11) {
                        setGetSimEnabled(true);
                    } else if (!countryCode.equals("86") && etPhone.getText().toString().length() > 0) {
                        setGetSimEnabled(true);
                    } else {
                        setGetSimEnabled(false);
                    }
                }
            });
        } else if (i == R.id.login_btn_sms) {
            Map<String, String> map = new HashMap<>();
            map.put("", "");
            EventStatistics.recordEventWithMap(applicationContext, "", map);
            if (StringUtils.isEmpty(etPhone.getText().toString())) {
                ToastUtils.show(activity, " 请输入手机号码哦~");
            } else {
                // The request is sent with the "verify_code_login" scene, the current country code
                // and the raw phone text. The result comes back through the callback below.
                LoginController.getInstance().submitBinding(activity, etPhone.getText().toString(), countryCode, "verify_code_login", new VerifyCodeCallback() {
                    @Override
                    public void onCountdown(Object msg) {
                        super.onCountdown(msg);
                        BindUiConfig uiConfig = new BindUiConfig();
                        uiConfig.from = BindUiConfig.FROM_LOGIN;
                        // The cast unboxes msg, so the countdown value must be an Integer; it
                        // becomes the remaining time shown on the verification screen.
                        uiConfig.lastTime = (int) msg;
                        VerificationCodeActivity.enterActivity(activity, countryCode, etPhone.getText().toString(), uiConfig);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.show(activity, msg);
                    }
                });
            }
        }
    }

    public void startUnionLogin(){
        // Screens opened with the secondary option skip one-tap login entirely.
        if(loginConfig.secondary){
            return;
        }
        try {
            // The check runs only when no user is logged in. Any exception from the controllers is
            // caught and printed, so the screen still opens.
            if (!UserController.getInstance().isLoggedIn(context)) {
                UnionLoginController.getInstance().init(context);
                TravelerManager.getInstance().startLogin(new com.velnenex.framework.biz.ui.traveler.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {

                    }

                    @Override
                    public void onLoginFailure(String message) {
                        ToastUtils.show(context, message);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        // No result callback is passed, so the screen does not react to the user's answer.
        requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ShareManager, which was set up at the end of onCreate.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including returns from screens this activity
        // opened.
        loginPresenter.resetPendingAndDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.unregister();
        callback = null;
        // Resets the shared options so the next launch that skips getIntent starts from defaults.
        clearLoginConfig();
        hasTyped = false;
    }

    @Override
    public void onBackPressed() {
        // Back presses go through the same forced/cancel logic as the close icon.
        finishActivity(backResultCode);
    }

    @Override
    public void finishActivity(int requestCode) {
        // When forced, the screen stays open and the dialog decides whether to leave. The listener
        // is not notified of a cancel.
        if (loginConfig.forced) {
            showUnloginDialog();
        } else {
            if (callback != null) {
                callback.onLoginCancel();
            }
            // The order is: notify the listener, mark the one-tap login as handled, hide the
            // keyboard, then finish.
            TravelerManager.getInstance().markLoginHandled();// 标记返回
            DeviceUtils.hideSoftInput(this);
            finish();
        }
    }

    private void reportLogin(String phone, String code) {
        PhonePasswordLoginTask task = new PhonePasswordLoginTask(LoginActivity.this);
        task.setShowDialog(true);
        // The third task argument is passed as an empty string.
        task.executeTask(new String[]{phone, code, ""});
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish and, like the enter animation, only when
        // enableAnimation is true.
        overrideTransition(0, R.anim.activity_bottom_out);
    }

    private void overrideTransition(int enterAnim, int exitAnim) {
        if (enableAnimation) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static LoginOptions getLoginConfig() {
        return loginConfig;
    }

    public static void clearLoginConfig() {
        loginConfig = new LoginOptions();
    }

    /**
     * 按返回键提醒登录
     */
    private void showUnloginDialog() {
        // The null guard stops repeated back presses from stacking dialogs; both buttons reset the
        // field so the dialog can be shown again.
        if (dialog == null) {
            dialog = new PinkAlertDialog(LoginActivity.this, null, "未登录数据不会随账号同步至云端，有丢失风险，之后可以在“我的”页面进行登录。");
            dialog.setCancelText("");
            dialog.setOkText("");
            dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onConfirm() {
                    dialog = null;
                    // On the first app start the user is sent to the home screen; otherwise the
                    // activity calls finish directly, bypassing finishActivity, so the listener
                    // gets no onLoginCancel.
                    if (ProtocolInterpreter.getDefault().create(AccountRouterStub.class).isAppFistStart()) {//第一次安装且没有登录，跳转到首页
                        ProtocolInterpreter.getDefault().create(AccountRouterStub.class).jumpToHomeActivity();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismissSafely();
                    dialog = null;
                }
            });
            dialog.show();
        }
    }

    private void setProtocolText() {
        // Clearing first lets the two spans be appended to an empty view.
        tvTip.setText("");
        String userText = "用户使用协议";
        SpannableString s = new SpannableString(userText);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage("用户使用协议", buildAssetUrl("protocol.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_login_user));
            }
        }, 0, userText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.append(s);

        // Chars 3-7 are the link to the privacy page.
        String privacyText = "以及《隐私政策》";
        SpannableString s2 = new SpannableString(privacyText);
        s2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage("", buildAssetUrl("privacy.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_login_user));
            }
        }, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.append(s2);
        // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan
        // handlers.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void openWebPage(String title, String url) {
        WebActivity.entryActivity(title, url);
    }

    private String buildAssetUrl(String fileName) {
        return "file:///android_asset/" + fileName;
    }

}
