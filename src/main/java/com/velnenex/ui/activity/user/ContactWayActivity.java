/*
 * Edits and saves the user's shipping contact: recipient name, detail address, postal code, phone,
 * and a province/city/district region held as three ids. onCreate fills the fields from
 * AccountPrefs and asks UserProfileManager to load the address, refilling the fields when that
 * load calls back. The region picker replaces the ids, and handleSave validates the inputs, sends
 * them to UserProfileManager.saveAddress, and on success writes them back to AccountPrefs. When
 * the activity was started with URI call params, a JSON copy is also passed to the top web view's
 * "user/address" listener. Back navigation compares the fields with the stored prefs and asks
 * before discarding edits.
 */
package com.velnenex.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.framework.ui.listener.ActionCallback;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.util.UriCallParams;
import com.oblatia.framework.ui.webview.JSBridgeDispatcher;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.controller.AddressController;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.controller.UserProfileManager;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;
import com.velnenex.ui.dialog.wheel.AddressDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

@SuppressLint({"ResourceAsColor"})
public class ContactWayActivity extends MenstrualBaseActivity {
    private static final String TAG = "ContactWayActivity";
    private Button saveButton;
    private EditText nameEdit;
    private EditText detailEdit;
    private EditText zipcodeEdit;
    private EditText phoneEdit;
    private RelativeLayout regionLayout;
    private TextView regionText;
    private AccountPrefs accountPrefs;
    // Region text built from the stored ids in fillAddress; it restores the region label when the
    // picker is cancelled and is the baseline for isAddressUnchanged.
    private String regionName = "";
    // The three region ids start from prefs in fillAddress, are replaced only when the picker
    // confirms a choice, and are what saveAddress and the stored prefs receive.
    private int provinceId;
    private int cityId;
    private int areaId;
    // Created in initViews, so onBackPressed relies on initViews having run.
    private PinkAlertDialog leaveDialog;
    // Set only by readCallParams and never reset; it decides whether back posts a WebViewMessage
    // and whether a successful save is sent to the web view.
    private boolean fromCallParams;
    // Static because it is set before the activity exists; it is shared by all instances, and
    // onDestroy calls it without clearing it.
    private static ActionCallback actionCallback;

    // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context; it leaves
    // actionCallback as it was.
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, ContactWayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // A callback object cannot travel in an Intent, so it is parked in the static field before the
    // start.
    public static void enterActivity(Context context, ActionCallback actionCallback) {
        ContactWayActivity.actionCallback = actionCallback;
        ActivityNavigator.startActivity(context, ContactWayActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from the callback are caught and printed so they do not escape onDestroy.
        try {
            if (actionCallback != null) {
                actionCallback.onAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The message is posted before the unsaved-change check, so the web side receives it even
        // if the user then cancels the leave dialog.
        if (fromCallParams) {
            EventBus.getDefault().post(new WebViewMessage(14, "user/address", "", ""));
        }
        // 检查地址是否未修改
        if (!isAddressUnchanged()) {
            // The listener is set again on each back press; OK calls the superclass onBackPressed
            // directly so this override's check does not run a second time.
            leaveDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onOk() {
                    ContactWayActivity.super.onBackPressed();
                    leaveDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    leaveDialog.dismiss();
                }
            });
            leaveDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews must create the views and leaveDialog before fillAddress writes
        // into them, and the address database is opened before fillAddress looks up region names.
        readCallParams();
        initViews();
        AddressController.getInstance().openAddressDatabase(getApplicationContext());
        fillAddress();
        // 回调时重新填入信息
        UserProfileManager.getInstance().loadAddress(this, new Resettable() {
            @Override
            public void reset() {
                fillAddress();
            }
        });
    }

    // Only a positive check changes the flag; it starts as false.
    private void readCallParams() {
        if (UriCallParams.hasCallParams(getIntent())) {
            fromCallParams = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_contact_way;
    }

    private void initViews() {
        titleBar.setTitleRes(R.string.contact_info);
        this.saveButton = (Button) findViewById(R.id.btnSave);
        this.nameEdit = (EditText) findViewById(R.id.et_address_target_name);
        this.detailEdit = (EditText) findViewById(R.id.et_address_detail);
        this.zipcodeEdit = (EditText) findViewById(R.id.et_address_zipcode);
        this.phoneEdit = (EditText) findViewById(R.id.et_address_phone_number);
        this.regionLayout = (RelativeLayout) findViewById(R.id.rl_shengshiqu);
        this.regionText = (TextView) findViewById(R.id.tv_shengshiqu_content);
        // The dialog is built once here and reused; onBackPressed attaches its listener each time.
        this.leaveDialog = new PinkAlertDialog(
                this, R.string.prompt, R.string.promote_address_leave_with_unsave);
        setListeners();
    }

    // The picker opens at the currently held ids, so it starts from the last confirmed or stored
    // region.
    private void showRegionDialog() {
        // 省市区选择对话框
        new AddressDialog(ContactWayActivity.this, provinceId, cityId, areaId) {
            @Override
            public void onAddressChanged(String province, String city, String district) {
                // While the user scrolls, only the label is previewed; the ids change only in
                // onResult when a choice is confirmed.
                String address = province + city + district;
                showAddressText(regionText, address);
            }

            @Override
            public void onResult(boolean isSelect, int provinceId, int cityId,
                                 int districtId, String province, String city, String district) {
                // On cancel, the label goes back to regionName, which always reflects the ids
                // loaded in fillAddress rather than a choice confirmed earlier in this session.
                if (isSelect) {
                    // 选择了地址
                    Logger2.log(ContactWayActivity.TAG, "-->shengId:" + provinceId + "" + cityId + "" + districtId);
                    ContactWayActivity.this.provinceId = provinceId;
                    ContactWayActivity.this.cityId = cityId;
                    ContactWayActivity.this.areaId = districtId;
                    String address = province + city + district;
                    showAddressText(regionText, address);
                } else {
                    // 状态恢复
                    showAddressText(regionText, regionName);
                }
            }
        }.show();
    }

    private void setListeners() {
        // 弹出省市区选择对话框
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegionDialog();
            }
        });
        // 保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSave();
            }
        });
        // 目标名称
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus loss each field is passed back through showAddressText so its colour
                // follows its content: blank turns black_b, anything else red_b.
                if (!hasFocus) {
                    showAddressText(nameEdit, nameEdit.getText().toString());
                }
            }
        });
        // 详细地址
        detailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    showAddressText(detailEdit, detailEdit.getText().toString());
                }
            }
        });
        // 邮编
        zipcodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    showAddressText(zipcodeEdit, zipcodeEdit.getText().toString());
                }
            }
        });
        // 电话
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    showAddressText(phoneEdit, phoneEdit.getText().toString());
                }
            }
        });
        // The title bar's back icon goes through onBackPressed so it gets the same unsaved-change
        // prompt as the system back key.
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // The region label joins the province, city and district names with no separator, in that
    // order.
    private void fillAddress() {
        // 填入信息
        accountPrefs = AccountPrefs.getInstance(getApplicationContext());
        showAddressText(this.nameEdit, accountPrefs.getUserAddressReceiver());
        showAddressText(this.detailEdit, accountPrefs.getUserAddress());
        showAddressText(this.zipcodeEdit, accountPrefs.getUserAddressZipcode());
        showAddressText(this.phoneEdit, accountPrefs.getUserCellphone());
        this.provinceId = accountPrefs.getUserShengId();
        this.cityId = accountPrefs.getUserShiId();
        this.areaId = accountPrefs.getUserQuId();
        AddressController controller = AddressController.getInstance();
        this.regionName = controller.getRegionNameByCode(this.provinceId) +
                controller.getRegionNameByCode(this.cityId) +
                controller.getRegionNameByCode(this.areaId);
        showAddressText(this.regionText, this.regionName);
    }

    // Empty text or the literal string "null" is shown as a blank field in black_b; any other text
    // is shown in red_b. Exceptions are printed and swallowed.
    private void showAddressText(TextView textView, String text) {
        try {
            if (TextUtils.isEmpty(text) || text.equals("null")) {
                SkinManager.getInstance().setTextColor(textView, R.color.black_b);
                textView.setText("");
                return;
            }
            SkinManager.getInstance().setTextColor(textView, R.color.red_b);
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Checks run in a fixed order: network, name, detail, postal code present, postal code exactly
    // 6 characters, phone present, phone format, region label present. The first failure shows a
    // toast and stops. Only the postal code's length is checked, so "1000a8" passes while a
    // 5-character "10008" is rejected.
    private void handleSave() {
        try {
            String name = nameEdit.getText().toString();
            String address = detailEdit.getText().toString();
            String postalCode = zipcodeEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            // The region is validated and sent to the web view as its display label; saveAddress
            // receives the ids instead.
            String province = regionText.getText().toString();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, "");
            } else if (StringUtils.isEmpty(name)) {
                ToastUtils.show(this, "");
            } else if (StringUtils.isEmpty(address)) {
                ToastUtils.show(this, " 请输入详细地址哦~");
            } else if (StringUtils.isEmpty(postalCode)) {
                ToastUtils.show(this, "");
            } else if (postalCode.length() != 6) {
                ToastUtils.show(this, " 请输入正确的收货人邮编哦~");
            } else if (StringUtils.isEmpty(phone)) {
                ToastUtils.show(this, "");
            } else if (!com.oblatia.app.common.util.StringUtils.isPhoneNumber(phone)) {
                ToastUtils.show(this, "联系方式有误,请输入正确的手机号码.");
            } else if (StringUtils.isEmpty(province)) {
                ToastUtils.show(this, "");
            } else {
                // The stored address id goes with the request alongside the new values.
                final String stringExtra = AccountPrefs.getInstance(getApplicationContext()).getUserAddressAid();
                LoadingDialogHelper.show(this, "", new LoginCancelListener());
                Logger2.log(TAG, "shengId:" + this.provinceId + "" + this.cityId + this.areaId);
                // The address is flagged as not synced before the request starts; the success path
                // shown here does not set the flag back.
                AccountPrefs.getInstance(getApplicationContext()).setUserAddressSync(false);
                UserProfileManager.getInstance().saveAddress(
                        this, stringExtra, name, address, postalCode, phone,
                        this.provinceId, this.cityId, this.areaId,
                        new UserProfileManager.AddressCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.show(ContactWayActivity.this, "收货地址保存成功~");
                                // Prefs are written only after the server accepts the save; the
                                // text values are the ones captured when Save was tapped, but the
                                // ids are read from the fields when the callback runs.
                                ContactWayActivity.this.accountPrefs.setUserAddressReceiver(name);
                                ContactWayActivity.this.accountPrefs.setUserAddress(address);
                                ContactWayActivity.this.accountPrefs.setUserAddressZipcode(postalCode);
                                ContactWayActivity.this.accountPrefs.setUserCellphone(phone);
                                ContactWayActivity.this.accountPrefs.setUserShengId(ContactWayActivity.this.provinceId);
                                ContactWayActivity.this.accountPrefs.setUserShiId(ContactWayActivity.this.cityId);
                                ContactWayActivity.this.accountPrefs.setUserQuId(ContactWayActivity.this.areaId);
                                LoadingDialogHelper.dismiss(ContactWayActivity.this);
                                if (ContactWayActivity.this.fromCallParams) {
                                    JSBridgeDispatcher.getInstance().dispatchListener(
                                            ProtocolUIManager.getInstance().getTopWebView(),
                                            "user/address",
                                            ContactWayActivity.this.buildAddressJson(
                                                    province,
                                                    name,
                                                    address,
                                                    postalCode,
                                                    phone,
                                                    ContactWayActivity.this.provinceId,
                                                    ContactWayActivity.this.cityId,
                                                    ContactWayActivity.this.areaId
                                            )
                                    );
                                }
                                // finish leads to onDestroy, which calls the static
                                // actionCallback.
                                finish();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                // On error the activity stays open with the fields intact so the
                                // user can retry, and an empty server message is replaced with a
                                // fallback text.
                                LoadingDialogHelper.dismiss(ContactWayActivity.this);
                                String displayMsg = errorMsg;
                                if (StringUtils.isEmpty(errorMsg)) {
                                    displayMsg = "";
                                }
                                ToastUtils.show(ContactWayActivity.this, displayMsg);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The region label goes under "address" and the detail text under "detail"; the ids are
    // numbers under "province", "city" and "area". If building the JSON throws, an empty string is
    // returned.
    private String buildAddressJson(String region, String name, String address,
                                    String postalCode, String phone,
                                    int provinceId, int cityId, int areaId) {
        try {
            JSONObject json = new JSONObject();
            json.put("address", region);
            json.put("recipient", name);
            json.put("phone_number", phone);
            json.put("postcode", postalCode);
            json.put("detail", address);
            json.put("province", provinceId);
            json.put("city", cityId);
            json.put("area", areaId);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Each field is compared with its pref value, and the region label is compared with regionName
    // rather than the ids, so confirming a different region counts as a change because the label
    // changes.
    private boolean isAddressUnchanged() {
        String nameEditText = nameEdit.getText().toString();
        String addressEditText = detailEdit.getText().toString();
        String provinceText = regionText.getText().toString();
        String postalCodeEditText = zipcodeEdit.getText().toString();
        String phoneEditText = phoneEdit.getText().toString();
        AccountPrefs prefs = AccountPrefs.getInstance(getApplicationContext());
        return com.oblatia.app.common.util.StringUtils.isEqual(nameEditText, prefs.getUserAddressReceiver()) &&
                com.oblatia.app.common.util.StringUtils.isEqual(addressEditText, prefs.getUserAddress()) &&
                com.oblatia.app.common.util.StringUtils.isEqual(postalCodeEditText, prefs.getUserAddressZipcode()) &&
                com.oblatia.app.common.util.StringUtils.isEqual(phoneEditText, prefs.getUserCellphone()) &&
                com.oblatia.app.common.util.StringUtils.isEqual(provinceText, regionName);
    }
}
