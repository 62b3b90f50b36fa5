/*
 * Runs the phone-and-SMS-code login screen, which also offers third-party login and a way to skip
 * logging in. onCreate looks up the views, takes the shared ThirdPartyLoginController and attaches
 * the listeners, in that order. Two text watchers keep the login button enabled only while the
 * phone field holds exactly 11 characters and the code field is non-empty. Sending a code or
 * logging in shows a loading dialog and hands the request to the controller. The results arrive
 * through the onEventMainThread overloads, which close that dialog, start the resend countdown or
 * finish the screen. The countdown timer is shared state: the SMS handler replaces it, and
 * onDestroy cancels it.
 */
package com.velnenex.ui.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.protocol.AccountRouterStub;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.activity.WebActivity;
import com.velnenex.period.base.toast.ActivityLauncher;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.login.response.LoginPlaceholder;
import com.velnenex.ui.activity.user.login.response.LoginResponse;
import com.velnenex.ui.activity.user.login.response.SmsCodeResponse;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;
import com.velnenex.ui.activity.user.login.share.ThirdPartyLoginController;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * 提供给用户进行登录的类
 */
public class MyLoginActivity extends MenstrualBaseActivity implements View.OnClickListener{

    /**请输入手机号码*/
    private EditText phoneEdit;
    /**发送验证码*/
    private TextView sendCodeButton;
    /**请输入验证码*/
    private EditText codeEdit;
    /**同意协议选择*/
    private CheckBox protocolCheckBox;
    /**隐私声明文字*/
    private TextView protocolTipView;
    /**登录*/
    private TextView loginButton;
    /**跳过登录*/
    private TextView nextButton;
    /**未登录数据确认弹框*/
    private PinkAlertDialog unloginDialog;

    /**登录控制器*/
    private ThirdPartyLoginController loginPresenter;
    /**计时器*/
    private CountDownTimer codeTimer;
    /**展示返回按钮*/
    private boolean showBackIcon;

    /**
     * 去登录页
     * @param showBackIcon
     */
    public static void entryActivity(boolean showBackIcon) {
        // The "isShowBackIcon" extra is read in fixOrientation with a default of true, so the
        // caller picks between a back icon (true) and the skip button (false).
        Intent intent = new Intent(AppContext.getContext(), MyLoginActivity.class);
        intent.putExtra("isShowBackIcon", showBackIcon);
        ActivityLauncher.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_login;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This relies on loginPresenter having been set in onCreate, which runs before onResume.
        loginPresenter.dismissLoadingIfPending(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling a running countdown stops its onTick and onFinish callbacks from writing to
        // sendCodeButton after the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are looked up first, then the controller is fetched and
        // loginButton disabled, and only then are listeners attached that read both.
        fixOrientation();
        isTranslucentOrFloating();
        registerDilutions();
    }

    /**
     * 初始化布局
     */
    private void fixOrientation() {
        setBitTitle("登录");
        // An intent without the extra gets true, so the back icon shows and the skip button stays
        // hidden.
        showBackIcon = getIntent().getBooleanExtra("isShowBackIcon", true);
        phoneEdit = (EditText) findViewById(R.id.login_phone_num_et);
        sendCodeButton = (TextView) findViewById(R.id.login_send_code_btn);
        codeEdit = (EditText) findViewById(R.id.login_phone_code_et);
        protocolCheckBox = (CheckBox) findViewById(R.id.login_tip_cb);
        protocolTipView = (TextView) findViewById(R.id.login_tip_btn);
        loginButton = (TextView) findViewById(R.id.login_login_btn);
        nextButton = (TextView) findViewById(R.id.login_next_btn);

        // With no back icon, the skip button is shown as the way to leave the screen.
        if (!showBackIcon) {
            getTitleBar().getLeftIconButton().setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void isTranslucentOrFloating() {
        loginPresenter = ThirdPartyLoginController.getInstance();
        // The button starts disabled, and only the two text watchers below turn it on.
        loginButton.setEnabled(false);
    }

    /**
     * 注册事件
     */
    private void registerDilutions() {
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.login_weChat_btn).setOnClickListener(this);
        findViewById(R.id.login_qq_btn).setOnClickListener(this);
        findViewById(R.id.login_sina_btn).setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, pasting "138 0013 8000" (13 characters) strips the spaces to
                // "13800138000" and keeps at most 11 characters; setText then re-enters this
                // watcher with length 11, which falls into the enable branch.
                int sum = s.length();
                if(sum>11){
                    String new_ = s.toString().replaceAll(" ","");
                    new_ = new_.substring(0, Math.min(11, new_.length()));
                    phoneEdit.setText(new_);
                    phoneEdit.setSelection(new_.length());
                } else if(sum== 11 && codeEdit.getText().length()>0 && !loginButton.isEnabled()){
                    loginButton.setEnabled(true);
                } else if(sum<11 && loginButton.isEnabled()){
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int sum = s.length();
                // This trims the code field the same way, with a cap of six characters. Here sum
                // is still the length before trimming, and setText re-enters the watcher with the
                // trimmed text.
                if(sum>6){
                    String new_ = s.toString().replaceAll(" ","");
                    new_ = new_.substring(0, Math.min(6, new_.length()));
                    codeEdit.setText(new_);
                    codeEdit.setSelection(new_.length());
                }
                // Enabling needs both a non-empty code and an 11-character phone number, while
                // emptying the code always disables the button.
                if(sum>0 && phoneEdit.getText().length()==11 && !loginButton.isEnabled()){
                    loginButton.setEnabled(true);
                } else if(sum==0 && loginButton.isEnabled()){
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 键盘弹出时隐藏跳过按钮，收起后再显示
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean keyBoardShow) {
                // This only acts in skip mode (no back icon); otherwise nextButton stays gone.
                if (!showBackIcon) {
                    if (keyBoardShow) {
                        nextButton.setVisibility(View.GONE);
                    } else {
                        // The skip button is shown again 60 ms after the keyboard closes, not at
                        // once.
                        nextButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextButton.setVisibility(View.VISIBLE);
                            }
                        }, 60);
                    }
                }
            }
        });

        initSwipeBack();
    }

    /**
     * 初始化协议提示文字
     */
    private void initSwipeBack() {
        protocolTipView.setText("我已阅读并同意 ");
        // The link text is six characters long, so the span from 0 to 6 covers all of it.
        SpannableString spannableString1 = new SpannableString("用户使用协议");
        spannableString1.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                openWebPage("用户使用协议", getAssetUrl("protocol.html"));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.red_b));
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolTipView.append(spannableString1);
        SpannableString spannableString2 = new SpannableString(" 和 隐私声明 ");
        // The span from 3 to 7 skips " 和 " (indices 0–2) and the trailing space, so only "隐私声明" is
        // clickable.
        spannableString2.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                openWebPage("隐私声明", getAssetUrl("privacy.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.red_b));
            }
        }, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolTipView.append(spannableString2);

        // Without LinkMovementMethod the ClickableSpans get no touch events and the links do
        // nothing.
        protocolTipView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private String getAssetUrl(String url) {
        String baseUrl = "file:///android_asset/";
        return baseUrl + url;
    }

    private void openWebPage(String title, String url) {
        WebActivity.entryActivity(title, url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_send_code_btn) {
            String phoneNum = phoneEdit.getText().toString();
            // An invalid number stops here, before any loading dialog or request.
            if (loginPresenter.isPhoneNumberValid(phoneNum)) {
                LoadingDialogHelper.show(this, "", new LoginCancelListener());
                loginPresenter.requestPhoneCode(phoneNum);
            }
        } else if (id == R.id.login_tip_btn) {

        } else if (id == R.id.login_login_btn) {
            // The checks run in this order: agreement, phone number, then code. Each failure
            // returns before the loading dialog is shown or a request is sent.
            if (!isProtocolChecked()) {
                return;
            }
            String phoneNum = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            if (!loginPresenter.isPhoneNumberValid(phoneNum)) {
                return;
            }
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showWithAppContext("验证码不能为空");
                return;
            }
            LoadingDialogHelper.show(this, "", new LoginCancelListener());
            loginPresenter.requestLogin(phoneNum, code);
        } else if (id == R.id.login_next_btn) {
            showUnloginDialog();
        } else if (id == R.id.login_weChat_btn) {
            // Third-party logins also need the agreement box ticked; each button passes its own
            // ShareType to the controller.
            if (isProtocolChecked()) {
                loginPresenter.loginWithPlatform(MyLoginActivity.this, ShareType.WX_FRIENDS, true);
            }
        } else if (id == R.id.login_qq_btn) {
            if (isProtocolChecked()) {
                loginPresenter.loginWithPlatform(MyLoginActivity.this, ShareType.QQ_ZONE, true);
            }
        } else if (id == R.id.login_sina_btn) {
            if (isProtocolChecked()) {
                loginPresenter.loginWithPlatform(MyLoginActivity.this, ShareType.SINA, true);
            }
        }
    }

    /**
     * 检查是否同意协议
     * @return
     */
    private boolean isProtocolChecked() {
        // A false result always comes with a toast, so callers only need to return.
        if (protocolCheckBox.isChecked()) {
            return true;
        } else {
            ToastUtils.show(AppContext.getContext(), "未同意“用户使用协议”和“隐私声明”");
            return false;
        }
    }

    /**
     * 未登录提示弹框
     */
    private void showUnloginDialog() {
        // The null check stops a second dialog from being built while one exists. Both buttons
        // reset the field, so the next tap builds a fresh dialog.
        if (unloginDialog == null) {
            unloginDialog = new PinkAlertDialog(this, null, "未登录数据不会随账号同步至云端，有丢失风险，之后可以在“我的”页面进行登录。");
            unloginDialog.setCancelText("返回登录");
            unloginDialog.setOkText("好的");
            unloginDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onOk() {
                    unloginDialog = null;
                    // If the app is starting for the first time, OK goes on to identity setting;
                    // otherwise it just closes the login screen.
                    if (ProtocolInterpreter.getDefault().create(AccountRouterStub.class).isAppFistStart()) {
                        ProtocolInterpreter.getDefault().create(AccountRouterStub.class).jumpToIdentitySettingActivity();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                    unloginDialog.dismiss();
                    unloginDialog = null;

                }
            });
            unloginDialog.show();
        }
    }

    /**
     * 短信验证码请求结果
     * @param event
     */
    public void onEventMainThread(SmsCodeResponse event) {
        // The loading dialog opened in onClick is closed first, whether the request succeeded or
        // failed.
        LoadingDialogHelper.dismiss(this);
        if (event.success) {
            // The old timer is cancelled before it is replaced, so two timers never both write to
            // the button.
            if (codeTimer != null) {
                codeTimer.cancel();
            }
            // The button stays unclickable until onFinish restores it, which blocks resends during
            // the countdown.
            sendCodeButton.setClickable(false);
            // For example, a countdownSeconds of 60 gives a 60000 ms timer that ticks every 1000
            // ms; each tick shows the whole seconds left, such as "42s".
            codeTimer = new CountDownTimer(event.countdownSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeButton.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // Clearing the field means onDestroy and the next SMS result find no timer to
                    // cancel.
                    codeTimer = null;
                    sendCodeButton.setText("重新发送");
                    sendCodeButton.setClickable(true);
                }
            }.start();
        } else {
            event.showError();
        }
    }

    /**
     * 登录结果
     * @param event
     */
    public void onEventMainThread(LoginResponse event) {
        LoadingDialogHelper.dismiss(this);
        // A successful login only closes the loading dialog here; the screen itself is closed by
        // the LoginPlaceholder handler.
        if (!event.success) {
            event.showError();
        }
    }

    /**
     * 收到后关闭页面
     * @param event
     */
    public void onEventMainThread(LoginPlaceholder event) {
        LoadingDialogHelper.dismiss(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to ShareManager as well, after the base class has handled it.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
