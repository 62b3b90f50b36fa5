/*
 * Lets the user edit and save their nickname. The starting nickname and the callback arrive
 * through static fields set by the enterActivity or enterIntent methods before the activity
 * starts, and fillNickname copies the nickname into the edit box. Saving validates through
 * UserProfileManager, needs a network connection, and syncs the nickname through UserSyncManager.
 * On success it stores the nickname with UserController, dispatches an event and finishes. On
 * failure syncFail reads the server's JSON error, and for one result code it can offer a suggested
 * screen name that reruns the save when the user confirms it.
 */
package com.velnenex.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.dilutions.annotations.ActivityProtocol;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.listener.ActionCallback;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserProfileManager;
import com.velnenex.ui.activity.user.controller.UserSyncManager;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

import org.json.JSONException;
import org.json.JSONObject;

@ActivityProtocol("user/nickname")
public class NicknameActivity extends MenstrualBaseActivity {
    private ImageView clearIcon;
    private RelativeLayout clearLayout;
    private EditText nicknameEdit;
    /**
     * hasTypedText makes the typing analytics event fire at most once per instance, and
     * isFirstTextChange skips the first text change, the one fillNickname's setText causes when a
     * nickname was passed.
     */
    private boolean hasTypedText = false;
    private boolean isFirstTextChange = true;
    private Button saveButton;
    /**
     * These static inputs are set before the activity starts and stay set afterwards, so a later
     * launch through the three-argument enterActivity keeps the callback from an earlier
     * four-argument call.
     */
    public static boolean bShowPromotion;
    public static ActionCallback mActivityListner;
    public static String strNickname;

    public static void enterActivity(Context context, String nickname, boolean showPromotion) {
        strNickname = nickname;
        bShowPromotion = showPromotion;
        ActivityNavigator.startActivity(context, NicknameActivity.class);
    }

    public static void enterActivity(Context context, String nickname, boolean showPromotion, ActionCallback actionCallback) {
        mActivityListner = actionCallback;
        strNickname = nickname;
        bShowPromotion = showPromotion;
        ActivityNavigator.startActivity(context, NicknameActivity.class);
    }

    /**
     * The static fields are set as soon as the intent is built, not when it is used, so they apply
     * to whichever instance starts next.
     */
    public static Intent enterIntent(Context context, String nickname, boolean showPromotion) {
        strNickname = nickname;
        bShowPromotion = showPromotion;
        Intent intent = new Intent();
        intent.setClass(context, NicknameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback runs on every destroy, whether or not the nickname was saved, and is not
        // cleared.
        if (mActivityListner != null) {
            mActivityListner.onAction();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initUI();
        fillNickname();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_nickname;
    }

    public void initUI() {
        titleBar.setTitleRes(R.string.my_nickname);
        this.clearLayout = (RelativeLayout) findViewById(R.id.rl_iv_clear);
        this.nicknameEdit = (EditText) findViewById(R.id.editNickname);
        this.clearIcon = (ImageView) findViewById(R.id.iv_clear);
        this.saveButton = (Button) findViewById(R.id.btnSave);
        setListeners();
    }

    private void setListeners() {
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengAnalytics.recordEvent(context, "");
                String nickname = NicknameActivity.this.nicknameEdit.getText().toString();
                handleSaveNickname(NicknameActivity.this, nickname);
            }
        });
        this.nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The analytics event is recorded only if it has not fired yet, this is not the
                // first change, and the trimmed text is not empty.
                if (!(NicknameActivity.this.hasTypedText || NicknameActivity.this.isFirstTextChange || editable == null || editable.toString().trim().length() <= 0)) {
                    UmengAnalytics.recordEvent(context, "");
                    NicknameActivity.this.hasTypedText = true;
                }
                NicknameActivity.this.isFirstTextChange = false;
                // The clear icon is shown only when the trimmed text is non-empty, so input made
                // only of spaces hides it.
                if (editable == null || editable.toString().trim().length() <= 0) {
                    NicknameActivity.this.clearIcon.setVisibility(View.GONE);
                } else {
                    NicknameActivity.this.clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        this.clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which then hides the clear icon.
                NicknameActivity.this.nicknameEdit.setText("");
            }
        });
    }

    private void fillNickname() {
        if (!TextUtils.isEmpty(strNickname)) {
            this.nicknameEdit.setText(strNickname);
            // The cursor is placed at the end of the filled nickname.
            this.nicknameEdit.setSelection(strNickname.length());
        }
    }

    /**
     * The activity and nickname are parameters so the suggestion dialog in syncFail can call this
     * again with the suggested name. An invalid nickname simply returns without a network request.
     */
    public void handleSaveNickname(final Activity activity, final String nickname) {
        try {
            if (UserProfileManager.getInstance().validateNickname(activity, nickname)) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    LoadingDialogHelper.show(activity, "正在保存昵称", new LoginCancelListener());
                    final UserController userController = UserController.getInstance();
                    // The nickname goes to the server first; local state is changed only in
                    // onSyncSuccess.
                    UserSyncManager.getInstance().syncWithValue(new UserSyncManager.SyncListener() {
                        @Override
                        public void onSyncFail(HttpResult httpResult) {
                            NicknameActivity.this.syncFail(httpResult);
                        }

                        @Override
                        public void onSyncSuccess(String str) {
                            ToastUtils.show(activity, "");
                            LoadingDialogHelper.dismiss(activity);
                            userController.setNickname(activity, nickname);
                            // Dispatches event -404 with an empty payload for listeners elsewhere,
                            // before the activity finishes.
                            EventDispatcher.getInstance().dispatch(-404, "");
                            activity.finish();
                        }
                    }, nickname);
                } else {
                    ToastUtils.show(activity, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error message is parsed as JSON. For any code other than 11111001 its "title" is shown.
     * For that code without a "screen_name", the tip is shown and then the title, or a fallback
     * text when the title is empty. With a "screen_name", a dialog offers that name.
     */
    public void syncFail(HttpResult httpResult) {
        LoadingDialogHelper.dismiss(this);
        Context applicationContext = getApplicationContext();
        String errorMessage = null;
        try {
            errorMessage = httpResult.getErrorMessage();
            JSONObject json = new JSONObject(errorMessage);
            if (httpResult.getCode() != 11111001) {
                ToastUtils.show(this, json.optString("title"));
                return;
            }
            String title = json.optString("title");
            String tip = json.optString("");
            String tipDislike = json.optString("tip_dislike");
            final String screenName = json.optString("screen_name");
            if (StringUtils.isEmpty(screenName)) {
                ToastUtils.show(applicationContext, tip);
                if (StringUtils.isEmpty(title)) {
                    ToastUtils.show(applicationContext, "昵称被使用了，再想一个吧~");
                    return;
                }
                ToastUtils.show(applicationContext, title);
                return;
            }
            // 推荐可用昵称，确认后直接保存
            PinkAlertDialog pinkAlertDialog = new PinkAlertDialog(this, title, tip + screenName + "\n" + tipDislike);
            pinkAlertDialog.setOkText("");
            pinkAlertDialog.setCancelText("");
            pinkAlertDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onOk() {
                    // Confirming reruns the whole save, including validation and the network
                    // check, with the suggested name.
                    NicknameActivity.this.handleSaveNickname(NicknameActivity.this, screenName);
                }

                @Override
                public void onCancel() {
                }
            });
            pinkAlertDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDuplicateNicknameError(httpResult)) {
                ToastUtils.show(applicationContext, errorMessage);
                if (!StringUtils.isBlank(errorMessage)) {
                }
            }
        }
    }

    /**
     * Reads getErrorMsg, not the getErrorMessage used in syncFail, and parses it as JSON. It
     * returns true only when "code", compared as a string, is 10000110 or 10000111. An empty
     * message, a missing code, any other code or a parse failure all give false.
     */
    private boolean isDuplicateNicknameError(HttpResult response) {
        try {
            boolean bFlag = true;
            String code = "";
            String errorMsg = response.getErrorMsg();
            if (!StringUtils.isEmpty(errorMsg)) {
                JSONObject json = new JSONObject(errorMsg);
                if (json.has("code")) {
                    code = json.getString("code");
                }
                if (!String.valueOf(10000110).equals(code) && !String.valueOf(10000111).equals(code)) {
                    bFlag = false;
                }
                return bFlag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
