/*
 * Lets a user request a password-reset SMS code by phone number and country code, then opens the
 * code-entry screen. onCreate runs initUI, initLogic and setListener in that order: views are
 * found and the send button is disabled, the keyboard is shown, then listeners attach and the
 * default country text is set. Two text watchers share the phone_full and code_full flags, so the
 * button is enabled only while both the phone field and the country text are non-empty. The send
 * handler validates the input and runs SendRegisterCodeTask, whose countdown result carries the
 * phone, seconds and numeric country code to RegisterPhoneCodeActivity.
 */
package com.velnenex.ui.activity.user.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ValidatorUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.countrycode.CountryCodeActivity;
import com.velnenex.ui.activity.user.countrycode.CountryCodeManager;
import com.velnenex.ui.activity.user.register.RegisterPhoneCodeActivity;
import com.velnenex.ui.activity.user.request.SendRegisterCodeTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;

/**
 * 手机号找回密码
 */
public class FindPasswordByPhoneActivity extends MenstrualBaseActivity implements View.OnClickListener {

	private EditText ed_phone;
	private TextView tv_country_code;
	private Button edit_btn_login;
    private RelativeLayout edit_rl_card;
	private Activity activity;
	/**
	 * The flags are crossed with their names: phone_full tracks the country text and code_full
	 * tracks the phone field.
	 */
	private boolean phone_full = false;
	private boolean code_full = false;
	/**
	 * The default matches the "(+86)" text set in setListener; picking a country replaces both.
	 */
	private String country_code = "86";
	SkinManager skinManager = SkinManager.getInstance();

    @Override
	public int getLayoutId() {
        return R.layout.layout_find_user_password;
    }

	public static void enterActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, FindPasswordByPhoneActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		titleBar.setTitle("找回密码");
		initUI();
		initLogic();
		setListener();
	}

	public void initUI() {
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);

		edit_rl_card = (RelativeLayout) findViewById(R.id.edit_rl_card);
		ed_phone = (EditText) findViewById(R.id.ed_phone_code);
		tv_country_code = (TextView) findViewById(R.id.tv_country_code);
		edit_btn_login = (Button) findViewById(R.id.edit_btn_login);

		tv_msg.setText("请输入您注册或绑定的手机号");

        // Stays disabled until both watchers have seen non-empty text.
        edit_btn_login.setEnabled(false);
    }
	
	public void initLogic() {
		BindingController.getInstance(activity).showSoftInput();
	}
	
	public void setListener() {
        edit_rl_card.setOnClickListener(this);
		edit_btn_login.setOnClickListener(this);

		ed_phone.addTextChangedListener(phoneWatcher);
		// The watcher is added before the setText below, so setting the default country fires it
		// and sets phone_full. Swapping the order would leave the button disabled even after a
		// phone number is typed, until a country is picked.
		tv_country_code.addTextChangedListener(countryCodeWatcher);

		tv_country_code.setText("中国(+86)");
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.edit_rl_card){//国家码界面
			CountryCodeActivity.enterActivity(activity, new CountryCodeManager.OnCountrySelectedListener() {
				@Override
				public void onCountrySelected(String country, String countryCode) {
					tv_country_code.setText(country+"(+"+countryCode+")");//设置查询到的国家名和码
					country_code =countryCode;
					// Reopens the keyboard only if no phone number has been typed yet.
					if(StringUtils.isEmpty(ed_phone.getText().toString())){
						BindingController.getInstance(activity).showSoftInput();
					}

				}
			});
		}else if(viewId == R.id.edit_btn_login){//发送手机验证码
			// An empty code is passed as the task's single execute argument.
			sendVerifyCode("");
		}
	}

	/**
     * 发送手机号码，获得验证码
     */

    private void sendVerifyCode(String code) {
        final String phone = ed_phone.getText().toString();
        final String countryCode = country_code;
        // Checks run in this order: network, country code, empty phone, phone format. The first
        // failure shows its toast and stops.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络连接失败，请检查网络设置");
            return;
        }
        if (StringUtils.isEmpty(countryCode)) {
            ToastUtils.show(this, " 请选择国家区号哦~");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(this, " 请输入手机号码哦~");
            return;
        }
        if (!ValidatorUtil.isPhoneNumber(phone)) {
            ToastUtils.show(this, "您输入的手机号格式不对，请重新输入");
            return;
        }
        // country_code must hold digits only, since it is parsed with Integer.parseInt, e.g. "86"
        // gives 86.
        final int code_=Integer.parseInt(countryCode);
        SendRegisterCodeTask sendRegisterCodeTask = new SendRegisterCodeTask(this);
        sendRegisterCodeTask.setParams(1, phone, code_);
        sendRegisterCodeTask.setListener(new VerifyCodeCallback() {
            @Override
            public void onCountdown(Object result) {
                // The countdown result is expected to be an Integer number of seconds; it is
                // passed with the phone, the country code and 1 to the code-entry screen.
                int sec = (Integer) result;
                RegisterPhoneCodeActivity.enterActivity(activity, phone, sec,code_,1);
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.show(activity, errorMessage);
            }
        });
        sendRegisterCodeTask.executeTask(new String[] { code });
	}

	/**
	 * 手机号码监听
	 */
	TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so a field of only spaces counts as empty and disables the button.
			String phone = s.toString().trim();
			if(phone.length()!=0){
				code_full = true;
				// Enables the button only if the country text is also non-empty, e.g. typing "138"
				// with the default country enables it.
				if (phone_full) {
					edit_btn_login.setEnabled(true);
					skinManager.setBackground(edit_btn_login, R.drawable.btn_red_selector);
				}
			}else{
				code_full = false;
				edit_btn_login.setEnabled(false);
				skinManager.setBackground(edit_btn_login, R.drawable.btn_noclick_press);
			}
		}
	};

	/**
	 * 国家码监听
	 */
    TextWatcher countryCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString().trim();
            if (code.length() != 0) {
                phone_full = true;
                if (code_full) {
                    edit_btn_login.setEnabled(true);
                    SkinManager.getInstance().setBackground(edit_btn_login, R.drawable.btn_red_selector);
                }
            } else {
                // Clearing either field always disables the button, whatever the other field
                // holds.
                phone_full = false;
                edit_btn_login.setEnabled(false);
                SkinManager.getInstance().setBackground(edit_btn_login, R.drawable.btn_noclick_press);
            }
        }
    };
}
