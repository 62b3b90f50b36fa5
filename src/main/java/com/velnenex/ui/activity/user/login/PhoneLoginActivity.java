/*
 * Logs in with an overseas phone number, a chosen country code and a password. Three text watchers
 * each keep a "filled" flag for their field. They enable the login button, with its red skin, only
 * once all three fields are non-blank, and any field turning blank disables it again. The country
 * code starts as 86 and changes when CountryCodeActivity reports a choice. Tapping login validates
 * the inputs and runs PhonePasswordLoginTask, and the screen closes when the task calls back.
 */
package com.velnenex.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.ValidatorUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.my.feedback.FeedBackActivity;
import com.velnenex.ui.activity.my.feedback.FeedBackController;
import com.velnenex.ui.activity.user.countrycode.CountryCodeActivity;
import com.velnenex.ui.activity.user.countrycode.CountryCodeManager;
import com.velnenex.ui.activity.user.request.PhonePasswordLoginTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;

/**
 * 手机登录
 *
 */
public class PhoneLoginActivity extends MenstrualBaseActivity implements View.OnClickListener {
    private RelativeLayout countryCodeLayout;
    private Activity activity;
    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;

    private boolean countryFilled = false;
    private boolean phoneFilled = false;
    private boolean passwordFilled = false;
    /**
     * This bare code is what the login task receives; countryCodeView only shows a label, and
     * onCountrySelected keeps the two in step.
     */
    private String countryCode = "86";
    private ImageView backIcon;
    private TextView titleView;
    private TextView rightTextView;
    private TextView settingDotView;

    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_phone_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The custom header layout is set first, because fixOrientation then looks up header views
        // such as ivLeft and tvTitle.
        titleBar.setCustomLayout(R.layout.layout_login_head);
        fixOrientation();
        isTranslucentOrFloating();
        setLisenter();
    }

    private void fixOrientation() {
        backIcon = (ImageView) findViewById(R.id.ivLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightTextView = (TextView) findViewById(R.id.tvRight);
        settingDotView = (TextView) findViewById(R.id.tvSettingDot);

        countryCodeLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        phoneEdit = (EditText) findViewById(R.id.ed_phone_code);
        passwordEdit = (EditText) findViewById(R.id.ed_phone_password);
        loginButton = (Button) findViewById(R.id.edit_btn_login);
        loginButton.setEnabled(false);
    }

    private void isTranslucentOrFloating() {
        titleView.setText("海外手机登录");
        rightTextView.setText(getResources().getText(R.string.feedback_sub));
        // The dot appears only when the feedback controller reports a new reply.
        if (FeedBackController.getInstance(getApplicationContext()).hasNewReply(this)) {
            settingDotView.setVisibility(View.VISIBLE);
        } else {
            settingDotView.setVisibility(View.GONE);
        }
        // Focus and the soft keyboard are requested 250 ms after onCreate, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
                DeviceUtils.showSoftInput(PhoneLoginActivity.this, phoneEdit);
            }
        }, 250);
    }


    public void setLisenter() {
        backIcon.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        countryCodeLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        // The watchers are attached before the setText below, so the initial "中国(+86)" label
        // passes through countryCodeWatcher and sets countryFilled. In the opposite order the flag
        // would stay false until a country was picked.
        countryCodeView.addTextChangedListener(countryCodeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        countryCodeView.setText("中国(+86)");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_rl_card) {
            CountryCodeActivity.enterActivity(activity, new CountryCodeManager.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(String countryName, String countryCode1) {
                    // The label takes the form name(+code), while countryCode keeps only the bare
                    // digits for the task.
                    countryCodeView.setText(countryName + "(+" + countryCode1 + ")");
                    countryCode = countryCode1;
                    // The keyboard is reopened only if the phone field is still empty.
                    if (StringUtils.isNull(phoneEdit.getText().toString())) {
                        BindingController.getInstance(activity).showSoftInput();
                    }
                }
            });
        } else if (id == R.id.edit_btn_login) {
            registerDilutions();
        } else if (id == R.id.ivLeft) {
            finish();
        } else if (id == R.id.tvRight) {
            ActivityNavigator.startActivity(activity, FeedBackActivity.class);
        }
    }


    private void registerDilutions() {
        String phone = phoneEdit.getText().toString();
        String verifyCode = passwordEdit.getText().toString();
        String country_code = countryCode;
        // validateInput returns true when a check failed and its toast has been shown, so true
        // means stop.
        if (validateInput(phone, verifyCode, country_code)) {
            return;
        }
        getApplicationContext();
        PhonePasswordLoginTask loginTask = new PhonePasswordLoginTask(this);
        // The task is set to show no dialog of its own.
        loginTask.setShowDialog(false);
        loginTask.setListener(new VerifyCodeCallback() {
            @Override
            public void onCountdown(Object result) {
                finish();
            }
        });
        // The arguments go in the order phone number, password text (held in verifyCode), then
        // country code.
        loginTask.executeTask(new String[]{phone, verifyCode, country_code});
    }

    /**
     * 验证输入框
     *
     * @param phone
     * @param verifyCode
     * @param country_code
     * @return
     */
    private boolean validateInput(String phone, String verifyCode, String country_code) {
        // The checks run in this order: country code, phone present, phone format, password. The
        // first one that fails shows a single toast and ends validation.
        if (StringUtils.isNull(country_code)) {
            ToastUtils.show(this, " 请选择国家区号哦~");
            return true;
        }
        if (StringUtils.isNull(phone)) {
            ToastUtils.show(this, " 请输入手机号码哦~");
            return true;
        }
        if (!ValidatorUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "您输入的手机号格式不对，请重新输入");
            return true;
        }
        if (StringUtils.isNull(verifyCode)) {
            ToastUtils.show(this, "请输入密码~");
            return true;
        }
        return false;
    }

    /**
     * 监听国家区号
     */
    TextWatcher countryCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Because of trim, text of only spaces counts as empty and clears the flag.
            if (s.toString().trim().length() != 0) {
                countryFilled = true;
                if (phoneFilled && passwordFilled) {
                    loginButton.setEnabled(true);
                    SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_red_selector);
                }
            } else {
                countryFilled = false;
                loginButton.setEnabled(false);
                SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_noclick_press);
            }
        }
    };
    /**
     * 输入密码
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing the first password character enables the button only if phone and country
            // were already filled; clearing it always disables the button.
            if (s.toString().trim().length() != 0) {
                passwordFilled = true;
                if (phoneFilled && countryFilled) {
                    loginButton.setEnabled(true);
                    SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_red_selector);
                }
            } else {
                passwordFilled = false;
                loginButton.setEnabled(false);
                SkinManager.getInstance().setDrawable(loginButton, R.drawable.btn_noclick_press);
            }
        }
    };
    /**
     * 监听手机号输入
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            SkinManager sman = SkinManager.getInstance();
            // For example, entering a phone number while the password is blank sets phoneFilled
            // but leaves the button disabled. The first password character then enables it through
            // passwordWatcher.
            if (s.toString().trim().length() != 0) {
                phoneFilled = true;
                if (countryFilled && passwordFilled) {
                    loginButton.setEnabled(true);
                    sman.setDrawable(loginButton, R.drawable.btn_red_selector);
                }
            } else {
                phoneFilled = false;
                loginButton.setEnabled(false);
                sman.setDrawable(loginButton, R.drawable.btn_noclick_press);
            }
        }

    };

}
