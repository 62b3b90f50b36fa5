/*
 * Runs an SMS code check for the bound phone in one of three modes (normal, doubtful and stolen),
 * chosen from intent extras or, when neither extra is set, from the type field. A single
 * requestSmsCode call both asks the server to send a code (when no code is given) and submits the
 * typed code with an optional new password. The mode decides the flag sent with that request and
 * what happens on success. A sent code starts a countdown that locks the resend button, while two
 * text watchers enable the next button only once the required inputs are filled. The codeSent
 * flag, set after a send and cleared after a submit, decides whether leaving the screen asks for
 * confirmation first.
 */
package com.velnenex.ui.activity.my.myprofile.accountsafe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.AppStringUtils;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.listener.ObjectListener;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.controller.SyController;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.binding.BindingPhoneActivity;
import com.velnenex.ui.activity.my.controller.UserBindPhoneControl;
import com.velnenex.ui.activity.user.controller.ImageVerifyController;
import com.velnenex.ui.activity.user.controller.TokenManager;
import com.velnenex.ui.activity.user.password.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsValidateActivity extends MenstrualBaseActivity implements View.OnClickListener {
    private String phone;
    private static ResultCallback passwordController;
    /**
     * 修改密码
     */
    private RelativeLayout passwordLayout;
    private EditText passwordInput;
    private ImageView lookImage;
    private TextView passwordTip;
    private boolean passwordVisible;
    /**
     * True in the stolen mode, which shows the password fields, requires a valid new password and
     * sends flag 3 to the server; it comes from the "isStolen" extra or from type 1.
     */
    private boolean isStolen;
    private EditText codeInput;
    private TextView tipView;
    private Button nextButton;

    private Button resendButton;

    /**
     * Seconds left before another code may be requested; it is filled from the server's "time"
     * value and lowered by one on each countdown tick.
     */
    private int secondsLeft = 0;
    /**
     * Set once the server confirms a code was sent and cleared after a submit succeeds; while
     * true, back and the title icon ask before leaving.
     */
    private boolean codeSent = false;
    /**
     * At most one countdown runs at a time; the field is null whenever no timer is active.
     */
    private ChangePhoneSmsCountDown countDownTimer;
    /**
     * Only a value of 1 makes a successful stolen-mode submit post a login event carrying the new
     * token.
     */
    private int loginEventFlag;

    private boolean doubtfulValidate;// 疑似状态时为 true，请求时要发送不一样的参数
    private TextView newsTipView;
    private TextView doubtfulTip;
    @ActivityProtocolExtra(value = "type")
    private int type;// type:1 申请解除盘中 type:2 申请完善账号信息
    /**
     * Values of type; they only matter when neither boolean extra picks a mode, as getDataIntent
     * shows.
     */
    private static final int TYPE_STOLEN = 1;
    private static final int TYPE_DOUBTFUL = 2;

    @NonNull
    private static Intent createIntent(Context activity, String bindPhone, boolean doubtfulVali, boolean isStolen) {
        Intent intent = new Intent(activity, SendSmsValidateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phone", bindPhone);
        intent.putExtra("isDoubtfulVali", doubtfulVali);
        intent.putExtra("isStolen", isStolen);
        return intent;
    }

    public static void enterActivity(Context activity, String bindPhone) {
        activity.startActivity(createIntent(activity, bindPhone, false, false));
    }

    public static void enterActivity(Context activity, String bindPhone, boolean doubtfulVali, boolean isStolen) {
        activity.startActivity(createIntent(activity, bindPhone, doubtfulVali, isStolen));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_smsvalidate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the transition call and initViews, because both the animation check and
        // the password views depend on the mode flags read here.
        getDataIntent();
        overridePendingTransitionIfNeeded(R.anim.activity_bottom_in, R.anim.activity_bottom_in_notchange);
        initViews();
        // Runs after initViews because it writes into tipView, newsTipView, doubtfulTip and
        // nextButton.
        updateTips();

    }

    /**
     * 更新tip
     */
    private void updateTips() {
        // Default text for the normal mode, built with the masked number; the stolen mode replaces
        // it and the doubtful mode prefixes it.
        String content = getResources().getString(R.string.txt_tips_change_phone_sendvalidate, UserBindPhoneControl.getInstance().maskPhone(phone));
        if (doubtfulValidate || isStolen) {// 疑似或者盘中状态时
            if (isStolen) {
                content = getResources().getString(R.string.txt_tips_is_stolen_sendvalidate, UserBindPhoneControl.getInstance().maskPhone(phone));
                this.newsTipView.setVisibility(View.GONE);
            } else {
                content = "点击下方获取验证码，" + content;
                this.newsTipView.setVisibility(View.GONE);
                this.doubtfulTip.setVisibility(View.VISIBLE);
            }

            // In both special modes the left title icon is swapped for the trans drawable and the
            // next button reads "确认" instead of "下一步".
            titleBar.setLeftIconRes(R.drawable.trans);
            this.nextButton.setText("确认");
        } else {
            this.newsTipView.setVisibility(View.GONE);
            this.nextButton.setText("下一步");
        }
        this.tipView.setText(content);
    }

    /**
     * 校验密码
     *
     * @return 密码不合格时返回 true
     */
    private boolean checkPassword(String password) {
        if (isStolen) {
            if (StringUtils.isEmpty(password)) {
                ToastUtils.show(this, "请输入密码~");
                return true;
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtils.show(this, "密码为6-16位~");
                return true;
            } else if (StringUtils.containsBlank(password)) {
                ToastUtils.show(this, "密码中不能含有空格或回车哦~");
                return true;
            } else if (!StringUtils.isLetterAndDigit(password)) {
                ToastUtils.show(this, "请使用数字+字母的形式，提高密码安全性哦~");
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        titleBar.setTitleRes(R.string.user_safe);
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmBack();
            }
        });
        this.tipView = (TextView) findViewById(R.id.tv_changephone_tip);
        this.nextButton = (Button) findViewById(R.id.btn_yes);
        this.resendButton = (Button) findViewById(R.id.btn_afresh);
        this.codeInput = (EditText) findViewById(R.id.ed_code);
        this.newsTipView = (TextView) findViewById(R.id.tv_bindphone_news_tip);
        this.doubtfulTip = (TextView) findViewById(R.id.tv_bindphone_doubtful);
        codeInput.addTextChangedListener(codeWatcher);
        // Starts disabled; only codeWatcher and passwordWatcher enable it later.
        nextButton.setEnabled(false);
        initPasswordViews();
        bindListeners();
    }

    private void initPasswordViews() {
        this.passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
        this.passwordInput = (EditText) findViewById(R.id.ed_password);
        this.lookImage = (ImageView) findViewById(R.id.ivLook);
        this.passwordTip = (TextView) findViewById(R.id.tv_tip_changepassword);

        // One visibility value drives both the password row and its tip, so they are shown or
        // hidden together.
        int visibility = isStolen ? View.VISIBLE : View.GONE;
        passwordLayout.setVisibility(visibility);
        passwordTip.setVisibility(visibility);
        if (isStolen) {
            // The watcher and the eye-icon listener are only registered in the stolen mode, so in
            // other modes an ivLook click never reaches onClick.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.addTextChangedListener(passwordWatcher);
            lookImage.setOnClickListener(this);
        }
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    public void getDataIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            phone = intent.getStringExtra("phone");
            doubtfulValidate = intent.getBooleanExtra("isDoubtfulVali", false);
            isStolen = intent.getBooleanExtra("isStolen", false);
            // type is consulted only when neither extra picked a mode. For example, with no extras
            // and type 2, doubtfulValidate becomes true.
            if(!doubtfulValidate && !isStolen){
                if(type == TYPE_STOLEN){
                    isStolen = true;
                }else if(type == TYPE_DOUBTFUL){
                    doubtfulValidate = true;
                }
            }
            // Set true in either special mode; overridePendingTransitionIfNeeded applies the
            // bottom-slide animations only when it is true.
            disableAnimation = doubtfulValidate || isStolen ? true : false;
            // A blank number falls back to the binding stored in UserConfig. In the type 2 case
            // with no number anywhere, the bind-phone prompt is shown and this screen finishes.
            if (StringUtils.isBlank(phone)) {
                phone = UserConfig.getInstance(getApplicationContext()).getPhoneBinding();
                if (StringUtils.isBlank(phone) && type == TYPE_DOUBTFUL) {
                    UserBindPhoneControl.getInstance().showBindPhone(context);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_yes) {
            submit();

        } else if (i == R.id.btn_afresh) {
            // Resend sends an empty prefix and a null code, which makes the request a send rather
            // than a submit.
            requestSmsCode("", null, "");

        } else if (i == R.id.ivLook) {
            // Toggles between the masked and visible password input types; both branches set the
            // same trans drawable on the eye icon.
            if (!passwordVisible) {
                passwordVisible = true;
                int intputMode = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                passwordInput.setInputType(intputMode);
                SkinManager.getInstance().setImageDrawable(lookImage, R.drawable.trans);
            } else {
                passwordVisible = false;
                int intputMode = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                passwordInput.setInputType(intputMode);
                SkinManager.getInstance().setImageDrawable(lookImage, R.drawable.trans);
            }
            // Moves the cursor back to the end of the text after the input type changes.
            int length = passwordInput.getText().toString().length();
            passwordInput.setSelection(length);
        }

    }

    /**
     * 判断短信验证码
     */
    private void submit() {
        // Checks run in order (empty code, non-numeric code, then the stolen-mode password), and
        // the first failure shows its toast and stops.
        final String smsCode = codeInput.getText().toString();
        // The password text is read in every mode and passed along even when its field is hidden.
        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(smsCode)) {
            ToastUtils.show(getApplicationContext(), "请输入手机接收到的验证码~");
        } else if (!AppStringUtils.isNumeric(smsCode)) {
            ToastUtils.show(getApplicationContext(), "验证码有误~");

        } else if (isStolen && checkPassword(password)) {
        } else {
            requestSmsCode("", smsCode, password);
        }
    }

    /**
     * prefix comes from image verification (empty otherwise). An empty code means "send a code"; a
     * non-empty code submits it together with password.
     */
    private void requestSmsCode(final String prefix, final String code, final String password) {
        // Any exception during setup, such as parseInt failing on a stored nation code, is caught
        // here and only printed.
        try {

            final String phoneNumber = phone;
            final Context appContext = getApplicationContext();
            String nationCode = UserConfig.getInstance(appContext).getPhoneBindingNationCode();
            // With no stored nation code, 86 is used as the country code.
            if (StringUtils.isEmpty(nationCode))
                nationCode = String.valueOf("86");
            // 获取验证码
            if (StringUtils.isEmpty(phoneNumber)) {
                ToastUtils.show(this, " 请输入电话号码哦~");
            } else if (!AppStringUtils.isMobile(phoneNumber) && phoneNumber.length() != 11) {
                ToastUtils.show(this, "您输入的手机号格式不对，请重新输入");
            } else {
                // The network is checked up front so the user gets a toast; onExcute checks again
                // and returns an empty HttpResult if the network is gone.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, "网络连接失败，请检查网络~");
                    return;
                }
                final int countryCode = Integer.parseInt(nationCode);
                AsyncTaskManager.addOtherIoTask(this, false, "正在请求验证码", new AsyncTaskManager.TaskCallback() {

                    @Override
                    public Object onExcute() {
                        HttpResult response = new HttpResult<>();
                        if (NetworkUtils.isNetworkAvailable(appContext)) {
                            // Flag sent to the server: 0 for normal, 1 for doubtful and 3 for
                            // stolen. Doubtful is tested first, so if both flags are set, 1 is
                            // sent.
                            int isPanzh = 0;
                            if (doubtfulValidate) {
                                isPanzh = 1;
                            } else if (isStolen) {
                                isPanzh = 3;
                            }
                            response = AccountApi.getInstance().bindPhone(SendSmsValidateActivity.this, phoneNumber, countryCode, prefix, code, String.valueOf(isPanzh),
                                    password);
                        }
                        return response;
                    }

                    @Override
                    public void onFinish(Object data) {
                        HttpResult response = (HttpResult) data;
                        SendSmsValidateActivity activity = SendSmsValidateActivity.this;

                        if (AccountRequester.isSuccess(response)) {
                            try {
                                String strBingding = AccountRequester.getData(response);

                                // Send branch: only a non-empty data string marks the code as sent
                                // and starts the countdown, using its "time" field as the number
                                // of seconds.
                                if (StringUtils.isEmpty(code)) {// 发送手机验证码
                                    if (!StringUtils.isEmpty(strBingding)) {
                                        codeSent = true;
                                        ToastUtils.show(appContext, "验证码发送成功，请查收！");
                                        JSONObject jsonObject = new JSONObject(strBingding);
                                        // For example, "time": 60 gives secondsLeft 60 and a 60000
                                        // ms countdown.
                                        secondsLeft = AppStringUtils.getInt(jsonObject, "time");
                                        startCountDown();
                                    }
                                } else { // 提交验证码等操作
                                    // Cleared so that leaving after a submit no longer asks for
                                    // confirmation.
                                    codeSent = false;
                                    if (doubtfulValidate || isStolen) {
                                        // In the stolen mode the data holds a new
                                        // authentication_token, which is stored and passed to
                                        // TokenManager before the screen closes.
                                        if (isStolen && !StringUtils.isEmpty(strBingding)) {
                                            // 盘中身份解除成功
                                            JSONObject json = new JSONObject(strBingding);
                                            String token = json.optString("authentication_token");
                                            UserConfig.getInstance(appContext).setUserIdToken(token);
                                            TokenManager.getInstance().saveTokenAndNotify(json, appContext);
                                            ToastUtils.show(appContext, "修改密码成功");
                                            // Posts a WebViewMessage of type 16 named "loginEvent"
                                            // whose JSON payload holds the token.
                                            if (loginEventFlag == 1) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("authentication_token", token);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                WebViewMessage event = new WebViewMessage(16, "loginEvent", jsonObject.toString(), "");
                                                de.greenrobot.event.EventBus.getDefault().post(event);
                                            }

                                        }
                                        // Both special modes close the screen after any successful
                                        // submit, even when the data string is empty.
                                        finish();
                                    } else { // 审核完善信息成功之后
                                        // Normal mode: the returned ticket is handed to
                                        // BindingPhoneActivity, and this screen stays open.
                                        if (!StringUtils.isEmpty(strBingding)) {
                                            JSONObject jsonObject = new JSONObject(strBingding);
                                            String ticket = jsonObject.optString("ticket");
                                            BindUiConfig config = new BindUiConfig();
                                            config.ticket = ticket;
                                            BindingPhoneActivity.enterActivity(activity, config);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // When the response carries code 11000110, an image check is
                            // requested; its result is used as prefix and the send is retried with
                            // a null code and an empty password.
                            if (AccountRequester.hasCode(response, 11000110)) {
                                ImageVerifyController.getInstance().requestImageVerify(activity, null, phoneNumber, new ObjectListener() {
                                    @Override
                                    public void onObject(Object obj) {
                                        String prefix = (String) obj;
                                        requestSmsCode(prefix, null, "");
                                    }
                                });
                            } else {
                                String message = "";
                                // Any other failure shows the message that SyController derives
                                // from the response result.
                                message = SyController.getV2Message(response.getResult().toString());
                                ToastUtils.show(appContext, message);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始倒数计时
     */
    private void startCountDown() {
        // Any exception from updating the button or starting the timer is caught and printed, so a
        // send never crashes the screen.
        try {
            updateResendButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新重新获取按钮
     */
    private void updateResendButton() {
        // With no seconds left, the button is enabled at once; otherwise it shows the remaining
        // seconds and is locked.
        if (secondsLeft <= 0) {
            resendButton.setEnabled(true);
            SkinManager.getInstance().setDrawable(resendButton, R.drawable.btn_red_selector);
            resendButton.setText("获取验证码");
        } else {
            resendButton.setText(getResources().getString(R.string.txt_send_sms_again, secondsLeft));
            resendButton.setEnabled(false);
            SkinManager.getInstance().setDrawable(resendButton, R.drawable.btn_noclick_press);
        }
        // A new timer is made only when none is running, so a repeat send during a countdown keeps
        // the old timer but updates secondsLeft.
        if (null == countDownTimer) {
            // Runs secondsLeft seconds, ticking every second; for example, 60 gives 60000 ms with
            // a 1000 ms step.
            countDownTimer = new ChangePhoneSmsCountDown(secondsLeft * 1000, 1000);
            countDownTimer.start();
        }

    }

    /**
     * Inner class so its callbacks can update resendButton and secondsLeft in the activity.
     */
    class ChangePhoneSmsCountDown extends CountDownTimer {

        public ChangePhoneSmsCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locks the button again if something enabled it during the countdown.
            if (resendButton.isEnabled()) {
                resendButton.setEnabled(false);
                SkinManager.getInstance().setDrawable(resendButton, R.drawable.btn_noclick_press);
            }
            // Shows the current value and then lowers it, so a 60-second window is labelled 60, 59
            // and onward.
            resendButton.setText(getResources().getString(R.string.txt_send_sms_again, secondsLeft--));

        }

        @Override
        public void onFinish() {
            resendButton.setEnabled(true);
            SkinManager.getInstance().setDrawable(resendButton, R.drawable.btn_red_selector);
            resendButton.setText("获取验证码");
            // Clearing the field lets the next successful send create a fresh timer.
            countDownTimer = null;
        }

    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            SkinManager skinManager = SkinManager.getInstance();
            // Next is enabled only when the trimmed password has at least 6 characters and a code
            // has been typed; for example, "abc12" keeps it disabled.
            if (s.toString().trim().length() >= 6 && codeInput.getText().length() > 0) {
                nextButton.setEnabled(true);
                skinManager.setDrawable(nextButton, R.drawable.btn_red_selector);
            } else {
                nextButton.setEnabled(false);
                skinManager.setDrawable(nextButton, R.drawable.btn_noclick_press);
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

        @Override
        public void afterTextChanged(Editable s) {
            // A code made only of spaces counts as empty. In the stolen mode the password must
            // also have at least 6 characters, counted without trimming here.
            boolean hasEditTask = s.toString().trim().length() != 0;
            if ((isStolen && hasEditTask && passwordInput.getText().length() >= 6) ||
                    (!isStolen && hasEditTask)) {
                nextButton.setEnabled(true);
                SkinManager.getInstance().setDrawable(nextButton, R.drawable.btn_red_selector);
            } else {
                nextButton.setEnabled(false);
                SkinManager.getInstance().setDrawable(nextButton, R.drawable.btn_noclick_press);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back goes through the same check as the title-bar icon.
        confirmBack();
    }

    private void confirmBack(){
        // Once a code has been sent, leaving asks first, because the SMS may still be on its way;
        // "等待" only closes the dialog.
        if (codeSent) {
            final PinkAlertDialog dialog = new PinkAlertDialog(SendSmsValidateActivity.this, "提示", "验证码短信可能略有延迟，确定返回并重新开始？");
            dialog.setOkText("返回");
            dialog.setCancelText("等待");
            dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Calls the base implementation directly so that the overridden onBackPressed is not
            // entered again.
            SendSmsValidateActivity.super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick updates the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the bottom exit animation after finishing, but only in the special modes.
        overridePendingTransitionIfNeeded(0, R.anim.activity_bottom_out);
    }


    private void overridePendingTransitionIfNeeded(int enterAnim, int exitAnim) {
        // Runs only when disableAnimation is true and the platform's SDK_INT is above 4.
        if (disableAnimation && Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
