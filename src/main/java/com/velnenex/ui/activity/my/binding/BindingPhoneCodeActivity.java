/*
 * Runs the phone-binding step after a code request: it shows the target number, counts down until
 * a new SMS code may be requested, and collects the code plus, when the server asks, a new
 * password. enterActivity passes the phone, countdown, needpass flag and the number shown after
 * "+" (carried in the nation_code extra), and parks the caller's listener in a static field. The
 * countdown Timer and three text watchers decide when the resend and confirm buttons are enabled.
 * A successful submit stores the phone, posts BindSuccessEvent, resets the listener and closes the
 * screen.
 */
package com.velnenex.ui.activity.my.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ValidateUtils;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.framework.ui.listener.ObjectListener;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.controller.SyController;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.ImageVerifyController;
import com.velnenex.ui.event.BindSuccessEvent;

import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BindingPhoneCodeActivity extends MenstrualBaseActivity implements View.OnClickListener {

    private Button confirmButton;
    private Button resendButton;
    private EditText phoneCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private String phone;
    private Activity activity;
    private Timer timer;
    /**
     * Static so the listener handed to enterActivity is still there when the new screen runs. A
     * later enterActivity call replaces it, and onDestroy clears it.
     */
    private static Resettable bindingListener;
    /**
     * Seconds left before resend is allowed; onCreate overwrites the 60 with the time extra.
     */
    private int countdown = 60;
    private int needPassword = 0;//1:显示密码输入框 ,0:不显示密码输入框.默认不显示
    /**
     * Holds the nation_code extra: it is shown after + beside the phone and sent with both the
     * code request and the binding request.
     */
    private int passwordRequired;
    /**
     * Track which inputs are non-blank; the watchers combine them to decide whether confirm is
     * enabled.
     */
    private boolean hasPhoneCode = false;
    private boolean hasPassword = false;
    private boolean hasConfirmPassword = false;
    /**
     * Whether the password fields are shown and validated; only registerDilutions sets it.
     */
    private boolean passwordRequiredFlag = false;
    private LinearLayout containerLayout;

    public static void enterActivity(Activity activity, String phone, int time, int needpass, int passwordRequired,
                                     Resettable listener) {
        bindingListener = listener;
        Intent i = new Intent();
        i.setClass(activity, BindingPhoneCodeActivity.class);
        i.putExtra("phone", phone);
        i.putExtra("time", time);
        // The passwordRequired argument travels in the nation_code extra, and onCreate reads it
        // back from there.
        i.putExtra("nation_code", passwordRequired);
        i.putExtra("needpass", needpass);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_binding_phone_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent i = getIntent();
        phone = i.getStringExtra("phone");
        // A missing time extra gives 0, which leaves resend enabled from the start.
        countdown = i.getIntExtra("time", 0);
        needPassword = i.getIntExtra("needpass", 0);
        passwordRequired = i.getIntExtra("nation_code", 0);
        // Views must be looked up first, because registerDilutions and initSwipeBack use the
        // fields filled here.
        isTranslucentOrFloating();
        registerDilutions();
        initSwipeBack();
    }

    private void isTranslucentOrFloating() {
        titleBar.setTitle("手机号码绑定");
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.ed_password_two);
        TextView phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneCodeEdit = (EditText) findViewById(R.id.ed_phone_code);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        // Confirm stays disabled until the watchers see a code, and both passwords when they are
        // required.
        confirmButton.setEnabled(false);
        resendButton = (Button) findViewById(R.id.btn_afresh);
        phoneText.setText("+" + passwordRequired + "  " + phone);
        // Toggles the soft keyboard after the controller's 500 ms delay.
        BindingController.getInstance(activity).showSoftInput();
    }

    /**
     * Only 0 and 1 change the flag; any other needpass value keeps the previous setting. The
     * password fields are shown with the flag. Every call also starts a new countdown timer.
     */
    private void registerDilutions() {
        if (needPassword == 0) {//不显示
            passwordRequiredFlag = false;
        } else if (needPassword == 1) {//显示密码输入框
            passwordRequiredFlag = true;
        }
        passwordEdit.setVisibility(passwordRequiredFlag ? View.VISIBLE : View.GONE);
        confirmPasswordEdit.setVisibility(passwordRequiredFlag ? View.VISIBLE : View.GONE);

        handleTimer();
    }

    private void initSwipeBack() {
        phoneCodeEdit.addTextChangedListener(phoneCodeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        confirmPasswordEdit.addTextChangedListener(confirmPasswordWatcher);
        confirmButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    TextWatcher phoneCodeWatcher = new TextWatcher() {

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
            // A non-blank code enables confirm at once when no password is needed; otherwise both
            // password fields must already be non-blank. Clearing the code always disables
            // confirm.
            if (s.toString().trim().length() != 0) {
                hasPhoneCode = true;
                if (passwordRequiredFlag) {
                    if (hasConfirmPassword && hasPassword) {
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                    }
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                }
            } else {
                hasPhoneCode = false;
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.btn_noclick_press);
            }
        }

    };

    TextWatcher passwordWatcher = new TextWatcher() {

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
            // Enables confirm only when the code and the confirmation are also filled; emptying
            // the password disables it.
            if (s.toString().trim().length() != 0) {
                hasPassword = true;
                if (hasPhoneCode && hasConfirmPassword) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                }
            } else {
                hasPassword = false;
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.btn_noclick_press);
            }
        }

    };

    TextWatcher confirmPasswordWatcher = new TextWatcher() {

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
            // Same rule as the password watcher, with the two password fields' roles swapped.
            if (s.toString().trim().length() != 0) {
                hasConfirmPassword = true;
                if (hasPhoneCode && hasPassword) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.btn_red_selector);
                }
            } else {
                hasConfirmPassword = false;
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.btn_noclick_press);
            }
        }

    };

    /**
     * Sets the resend label at once, then ticks every second on the Timer's background thread,
     * posting label changes to the UI thread. Example: with countdown 60 the button reads
     * 重新获取(60), shows 59 after one second and 0 after sixty. On the next tick it is re-enabled and
     * the timer is cancelled.
     */
    public void handleTimer() {
        if (countdown <= 0) {
            resendButton.setEnabled(true);
            resendButton.setBackgroundResource(R.drawable.btn_red_selector);
            resendButton.setText("重新获取");

        } else {
            resendButton.setText("重新获取(" + countdown + ")");
            resendButton.setEnabled(false);
            resendButton.setBackgroundResource(R.drawable.btn_noclick_press);

        }

        // Each call puts a new Timer in the timer field; its first tick comes one second after
        // scheduling.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // At zero, resend is enabled and the timer is cancelled so the ticks stop.
                if (countdown <= 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resendButton.setEnabled(true);
                            resendButton.setBackgroundResource(R.drawable.btn_red_selector);
                            resendButton.setText("重新获取");
                        }
                    });
                    timer.cancel();
                    return;
                }
                // Decrements before posting, so each tick shows one less than the value it started
                // from.
                countdown--;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendButton.setEnabled(false);
                        resendButton.setBackgroundResource(R.drawable.btn_noclick_press);
                        resendButton.setText("重新获取(" + countdown + ")");
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Submits only while the watchers have left confirm enabled.
            if (confirmButton.isEnabled())
                submitBinding();
        } else if (id == R.id.btn_afresh) {
            // A resend starts without an image code; requestCode calls itself with one if the
            // server asks for it.
            requestCode("");
        }
    }

    /**
     * Asks the server to send a new SMS code to phone with the passwordRequired number. verifyCode
     * is empty on the first try and holds the image-check result on a retry.
     */
    private void requestCode(final String verifyCode) {
        AsyncTaskManager.addOtherIoTask(activity, false, "正在请求验证码", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                return AccountApi.getInstance().sendSmsCodeForBind(activity, phone,
                        passwordRequired, verifyCode);
            }

            @Override
            public void onFinish(Object object) {
                HttpResult result = (HttpResult) object;
                if (AccountRequester.isSuccess(result)) {
                    try {
                        String data = AccountRequester.getData(result);
                        if (!StringUtils.isEmpty(data)) {
                            JSONObject json = new JSONObject(data);
                            // optInt returns 0 for a missing key, so a reply without time sets
                            // countdown to 0 and enables resend right away; only -1 keeps the
                            // current countdown.
                            int time = json.optInt("time");
                            int pass = json.optInt("needpass");
                            if (time != -1) {
                                countdown = time;
                            }
                            // needpass replaces the stored value only when positive, so a 0 reply
                            // cannot hide fields already shown.
                            if (pass > 0) {
                                needPassword = pass;
                            }
                            // Refreshes the password fields and starts a new countdown with the
                            // values just read.
                            registerDilutions();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result != null && SyController.getV2Code(result.getResult().toString()) == 11000110) {
                    ImageVerifyController.getInstance().requestImageVerify(BindingPhoneCodeActivity.this, null, phone, new ObjectListener() {
                        @Override
                        public void onObject(Object o) {
                            String data = (String) o;
                            requestCode(data);
                        }
                    });
                } else if (result != null) {
                    ToastUtils.show(activity.getApplicationContext(), SyController.getV2Message(result.getResult().toString()));
                }
            }

        });
    }

    /**
     * Validates locally before any request and stops at the first problem with a toast. The code
     * must be non-empty and pass ValidateUtils.isVerifyCode. When passwords are shown, both must
     * be filled, be 6 to 16 characters long and match.
     */
    private void submitBinding() {
        final String phoneCode = phoneCodeEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        final String confirmPassword = confirmPasswordEdit.getText().toString();
        if (StringUtils.isEmpty(phoneCode)) {
            ToastUtils.show(activity, "请输入手机接收到的验证码");
            return;
        }
        if (!ValidateUtils.isVerifyCode(phoneCode)) {
            ToastUtils.show(activity, "验证码有误~");
            return;
        }
        if (passwordRequiredFlag) {
            if (StringUtils.isEmpty(password)) {
                ToastUtils.show(activity, "请输入密码");
                return;
            }
            if (StringUtils.isEmpty(confirmPassword)) {
                ToastUtils.show(activity, "请再次输入密码");
                return;
            }
            // Both fields must be 6 to 16 characters, so lengths of 5 or 17 are rejected before
            // the match test.
            if (password.length() < 6 || password.length() > 16 || confirmPassword.length() < 6 || confirmPassword.length() > 16) {
                ToastUtils.show(activity, "密码位数为6-16位哟~");
                return;
            }
            if (!password.equals(confirmPassword)) {
                ToastUtils.show(activity, "两次输入的密码不一样，请重新输入");
                return;
            }
        }
        AsyncTaskManager.addOtherIoTask(activity, false, "正在绑定手机", new AsyncTaskManager.TaskCallback() {

            @Override
            public Object onExcute() {


                // The password fields' text is sent whether or not they were shown, together with
                // needPassword, the passwordRequired number and -1.
                return AccountApi.getInstance().setPasswordWithAuth(activity,
                        phone, phoneCode, password, needPassword, passwordRequired, -1);
            }

            @Override
            public void onFinish(Object object) {
                HttpResult result = (HttpResult) object;
                // On failure this callback shows nothing and the screen stays open.
                if (AccountApi.isSuccess(result)) {
                    ToastUtils.show(activity, "绑定成功");
                    // Records the bound number in UserConfig before notifying subscribers and the
                    // listener.
                    UserConfig.getInstance(activity).setPhoneBinding(phone);
                    EventBus.getDefault().post(new BindSuccessEvent());
                    if (bindingListener != null) {
                        bindingListener.reset();
                    }
                    finish();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick posts to a finished screen, and drops the static listener
        // so it does not outlive this screen.
        timer.cancel();
        bindingListener = null;
    }

}
