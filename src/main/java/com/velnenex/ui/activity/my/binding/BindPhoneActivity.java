/*
 * Collects a phone number and requests an SMS verification code, either to bind a new number or to
 * confirm the one already bound before changing it. The BindUiConfig from the intent, possibly
 * overridden by the router-injected type, decides the mode, the statistics value and which request
 * runs. onCreate loads UserConfig and the config, finds views, fills them and then attaches
 * listeners, in that order. A successful request passes the number, dial code and config with the
 * countdown to VerificationCodeActivity, and LoginEvent types 10 and 11 close the screen.
 */
package com.velnenex.ui.activity.my.binding;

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

import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.countrycode.CountryCodeActivity;
import com.velnenex.ui.activity.user.countrycode.CountryCodeManager;
import com.velnenex.ui.activity.user.login.VerificationCodeActivity;
import com.velnenex.ui.activity.user.login.share.LoginController;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;
import com.velnenex.ui.event.LoginEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号
 */

public class BindPhoneActivity extends MenstrualBaseActivity implements View.OnClickListener {

    private BindUiConfig uiConfig;
    private TextView tipsView;
    private EditText phoneInput;
    private Button smsButton;
    private TextView countryView;
    @ActivityProtocolExtra("type")
    private int bindType;
    /**
     * Static, so it outlives this screen; each buildIntent call replaces it, and the two-argument
     * enterActivity sets it to null.
     */
    private static VerifyCodeCallback callback;
    private UserConfig accountHelper;
    private Activity activity;
    /**
     * Dial code used for requests and for the 11-digit length check; replaced by the bound code in
     * change-phone mode or by the country picker.
     */
    private String countryCode = "86";
    private boolean changePhone;
    /**
     * Makes the first-input statistics event fire at most once per screen instance.
     */
    private boolean statisticsSent = false;
    private String statisticsValue = null;

    /**
     * 开启绑定界面
     *
     * @param activity
     * @param uiConfig
     */
    public static void enterActivity(Context activity, BindUiConfig uiConfig) {
        activity.startActivity(buildIntent(activity, uiConfig, null));
    }

    public static void enterActivity(Context activity, BindUiConfig uiConfig, VerifyCodeCallback mCallback) {
        activity.startActivity(buildIntent(activity, uiConfig, mCallback));
    }

    /**
     * The config travels as a Serializable extra under the key config; FLAG_ACTIVITY_NEW_TASK
     * allows a non-Activity context.
     */
    private static Intent buildIntent(Context activity, BindUiConfig uiConfig, VerifyCodeCallback mCallback) {
        Intent intent = new Intent();
        intent.setClass(activity, BindPhoneActivity.class);
        intent.putExtra("config", uiConfig);
        callback = mCallback;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bindingphone_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Each step relies on the one before: registerDilutions needs accountHelper, uiConfig and
        // the views, and setListeners runs last so the prefilled number does not reach the
        // watcher.
        fixOrientation();
        isTranslucentOrFloating();
        initSwipeBack();
        registerDilutions();
        setListeners();
    }

    private void fixOrientation() {
        accountHelper = UserConfig.getInstance(this);
    }

    private void isTranslucentOrFloating() {
        Intent intent = getIntent();
        if (intent != null) {
            uiConfig = (BindUiConfig) intent.getSerializableExtra("config");
            // A missing extra falls back to default settings, whose from is FROM_USER_SAFE.
            if (uiConfig == null) {
                uiConfig = new BindUiConfig();
            }

            // A nonzero type from the router overrides the config's from value; zero leaves it
            // unchanged.
            if (bindType != 0) {  //有可能走的是dilutions跳转
                uiConfig.from = bindType;
            }

            changePhone = uiConfig.isChangePhone;
            // statisticsValue stays null for every entry point other than change-phone and
            // user-safe.
            if (uiConfig.from == BindUiConfig.FROM_CHANGE_PHONENO) {
                statisticsValue = "";  //从更换手机号界面进入
            } else if (uiConfig.from == BindUiConfig.FROM_USER_SAFE) {
                statisticsValue = ""; //从用户安全界面进入
            }
        }
    }

    private void registerDilutions() {
        // Change-phone mode shows the number and dial code already bound and removes the country
        // label's compound drawables; otherwise the label starts at +86, matching the countryCode
        // default.
        if (uiConfig.isChangePhone) {
            // 从更换新的手机号绑定手机界面进入
            countryCode = accountHelper.getPhoneBindingNationCode();
            setBitTitle("");
            tipsView.setText("先通过您已经绑定的手机号获取验证码，再进行下一步操作");
            phoneInput.setText(accountHelper.getPhoneBinding());
            countryView.setText("+" + countryCode);
            countryView.setCompoundDrawables(null, null, null, null);
        } else {
            setBitTitle("");
            tipsView.setText("请输入您想要更换的新手机号码，并且点击获取验证码完成验证。");
            countryView.setText("+86");
        }
    }

    private void initSwipeBack() {
        tipsView = (TextView) findViewById(R.id.tv_bind_phone_tips);
        phoneInput = (EditText) findViewById(R.id.et_bind_phone);
        smsButton = (Button) findViewById(R.id.btn_bind_phone_sms);
        countryView = (TextView) findViewById(R.id.tv_bind_phone_country);
    }

    private void setListeners() {
        smsButton.setOnClickListener(this);
        countryView.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneWatcher);
        updateEnabledState();
    }

    private void updateEnabledState() {
        // In change-phone mode the prefilled number is fixed and the SMS button works at once; in
        // bind mode the button stays off until the watcher sees a valid number.
        if (uiConfig.isChangePhone) {
            // TODO: 区号和电话号码是否可以修改
            countryView.setEnabled(false);
            phoneInput.setEnabled(false);
            smsButton.setEnabled(true);
        } else {
            countryView.setEnabled(true);
            phoneInput.setEnabled(true);
            smsButton.setEnabled(false);
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Trimmed input decides the button: empty disables it; with dial code 86 only exactly 11
        // characters enable it, so 1381234567 (10) stays off and 13812345678 (11) turns it on; any
        // other code accepts any non-empty input.
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() != 0) {

                if (!statisticsSent) {
                    statisticsSent = true;
                    Map<String, String> maps = new HashMap<>();
                    maps.put("", statisticsValue);
                    StatisticsAgent.recordEventWithMap(context, "", maps);//手机号一开始输入
                }

                if (countryCode.equals("86")) {
                    if (s.toString().trim().length() != 11) {
                        setGetSimEnabled(false);
                    } else {
                        setGetSimEnabled(true);
                    }
                } else {
                    setGetSimEnabled(true);
                }

            } else {
                setGetSimEnabled(false);
            }

        }
    };

    public void setGetSimEnabled(boolean enabled) {
        if (smsButton != null) {
            // Change-phone mode ignores the requested state and keeps the button enabled; the null
            // check covers calls made before the views are found.
            if (uiConfig.isChangePhone) {
                smsButton.setEnabled(true);
            } else {
                smsButton.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        if (resId == R.id.tv_bind_phone_country) {
            Map<String, String> maps = new HashMap<>();
            maps.put("", statisticsValue);
            StatisticsAgent.recordEventWithMap(context, "", maps);  //点击选择国家码
            // The picker callback updates the dial code used by later requests and by the watcher,
            // and opens the keyboard only when no number has been typed yet.
            CountryCodeActivity.enterActivity(activity, new CountryCodeManager.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(String name, String countryCode) {
                    BindPhoneActivity.this.countryCode = countryCode;
                    countryView.setText("+" + countryCode);
                    if (StringUtils.isEmpty(phoneInput.getText().toString())) {//如果手机号为空时，才出现软件盘
                        BindingController.getInstance(activity).showSoftInput();
                    }
                }
            });
        } else if (resId == R.id.btn_bind_phone_sms) {
            Map<String, String> maps = new HashMap<>();
            maps.put("", statisticsValue);
            StatisticsAgent.recordEventWithMap(context, "", maps);  //点击获取验证码
            //请求发送验证码--开始

            if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show(activity, " 请输入手机号码哦~");
                return;
            }

            // Only the change-phone and user-safe entry points send a request; for any other from
            // value the click only records statistics. Change-phone sends type confirm when
            // verifying the bound number and change when binding a new one.
            if (uiConfig.from == BindUiConfig.FROM_CHANGE_PHONENO) {
                String type = "change";
                if (uiConfig.isChangePhone) {
                    type = "confirm"; // 验证绑定的手机号
                }
                requestSmsCode(type);
            } else if (uiConfig.from == BindUiConfig.FROM_USER_SAFE) {
                //用户安全界面进入
                requestPlainSmsCode();
            }

        }
    }


    /**
     * On countdown the remaining seconds are stored in uiConfig.lastTime before
     * VerificationCodeActivity opens, so the next screen receives them with the config; errors
     * show the callback's message as a toast.
     */
    private void requestSmsCode(final String type) {
        LoginController.getInstance().submitBinding(this, phoneInput.getText().toString(), countryCode
                , type, new VerifyCodeCallback() {
                    @Override
                    public void onCountdown(Object lastSeconds) {
                        super.onCountdown(lastSeconds);
                        uiConfig.lastTime = (Integer) lastSeconds;
                        VerificationCodeActivity.enterActivity(BindPhoneActivity.this.activity, BindPhoneActivity.this.countryCode, phoneInput.getText().toString()
                                , uiConfig);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.show(BindPhoneActivity.this.activity, msg);
                    }
                });
    }

    /**
     * 无须验证原号码
     */
    private void requestPlainSmsCode() {
        // Same flow as requestSmsCode, but through submitBindingCode, which takes no type
        // argument.
        LoginController.getInstance().submitBindingCode(this, phoneInput.getText().toString(), countryCode
                , new VerifyCodeCallback() {
                    @Override
                    public void onCountdown(Object lastSeconds) {
                        super.onCountdown(lastSeconds);
                        uiConfig.lastTime = (Integer) lastSeconds;
                        VerificationCodeActivity.enterActivity(BindPhoneActivity.this.activity, BindPhoneActivity.this.countryCode
                                , phoneInput.getText().toString()
                                , uiConfig);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.show(BindPhoneActivity.this.activity, msg);
                    }
                });
    }


    /**
     * 登录、注册、绑定成功关闭以前所有界面，返回成功界面，由成功界面决定
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
        // Any other event type leaves the screen open.
        if (event.type == 11 || event.type == 10) {
            finish();
        }
    }

}
