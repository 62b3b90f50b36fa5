/*
 * Explains to the user that their bound phone number is about to change and lets them either
 * continue or ask for help. The number arrives as the "phone" intent extra and is read in onCreate
 * before the views are built, so the tip text can show it. It is then passed on unchanged when the
 * user confirms. Confirming opens the SMS validation screen in its normal mode, and declining
 * shows a dialog whose confirm button opens the feedback screen.
 */
package com.velnenex.ui.activity.my.myprofile.accountsafe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.feedback.FeedBackActivity;

/**
 * 更改手机号码说明页
 */
@Deprecated
public class ChangePhoneActivity extends MenstrualBaseActivity implements View.OnClickListener {
    private String phone;

    private boolean flag;
    private Button nextButton;
    private Button cancelButton;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the caller may pass any Context, including an application
     * context, and not only an Activity.
     */
    public static void enterActivity(Context activity, String bindPhone) {
        Intent intent = new Intent(activity, ChangePhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phone", bindPhone);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViews, because the tip string is formatted with phone; if the extra
        // is absent, phone stays null when the tip is built.
        getDataIntent();
        setupViews();
    }

    private void setupViews() {
        this.titleBar.setTitleRes(R.string.user_safe);
        ((TextView) findViewById(R.id.tv_changephone_tip)).setText(getResources().getString(R.string.txt_tips_change_phone_is_receive, this.phone));
        this.nextButton = (Button) findViewById(R.id.btn_yes);
        this.cancelButton = (Button) findViewById(R.id.btn_no);
        bindListeners();
    }

    private void bindListeners() {
        this.nextButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    public void getDataIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            this.phone = intent.getStringExtra("phone");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_yes) {
            // Uses the two-argument entry point, so the validation screen starts with neither the
            // doubtful nor the stolen flag set. The application context works here because that
            // entry point also adds FLAG_ACTIVITY_NEW_TASK.
            SendSmsValidateActivity.enterActivity(getApplicationContext(), phone);

        } else if (i == R.id.btn_no) {
            showContactAdminDialog();

        }
    }

    private void showContactAdminDialog() {
        // The cancel listener does nothing; only confirm leaves this screen, opening feedback with
        // false as its second argument.
        PinkAlertDialog dialog = new PinkAlertDialog(ChangePhoneActivity.this, "提示", "请联系管理员帮助更改哦~");
        dialog.setOkText("联系管理员");
        dialog.setCancelText("取消");
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                FeedBackActivity.start(ChangePhoneActivity.this, false);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
