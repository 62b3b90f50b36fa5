/*
 * Validates nicknames, saves and loads the user's postal address, and gates actions on login and
 * nickname. Validation shows a toast for the first rule broken and returns false. Address save and
 * load run as AsyncTaskManager tasks on the application context and copy the server's address
 * fields into AccountPrefs. saveAddress reports to an AddressCallback, and loadAddress calls an
 * optional Resettable when its task ends. checkLoginAndNickname opens the login or nickname screen
 * when a step is missing.
 */
package com.velnenex.ui.activity.user.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.StringUtils;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.NicknameActivity;
import com.velnenex.ui.activity.user.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileManager {

    /**
     * A nickname that contains any of these words anywhere, not only as a whole word, is rejected.
     */
    private static final String[] FORBIDDEN_WORDS = {
            "管理员", "柚妈", "大姨妈", "小贴士", "大姨吗",
    };

    /**
     * Created lazily on the first call; the class keeps no state besides this instance.
     */
    private static UserProfileManager instance;

    public static UserProfileManager getInstance() {
        if (instance == null) instance = new UserProfileManager();
        return instance;
    }

    /**
     * 昵称验证
     *
     * @param activity
     * @param nickname
     * @return
     */
    public boolean validateNickname(Activity activity, String nickname) {
        // Checks run in order and stop at the first failure: empty, contains a space, fewer than 2
        // or more than 24 by StringUtils.getCharCount, more than 6 digits, then reserved words. An
        // exception in any check leaves pass false.
        boolean pass = false;
        try {
            if (TextUtils.isEmpty(nickname)) {//昵称不能为空
                ToastUtils.show(activity, "昵称不能为空哦~");
            } else if (nickname.contains(" ")) {//昵称不能含有空格
                ToastUtils.show(activity, "昵称不能含有空格哦~");
            } else if (StringUtils.getCharCount(nickname) < 2) {//昵称的长度控制在2-24个字符以内
                ToastUtils.show(activity, activity.getResources().getString(
                        R.string.nickname_limit_small_2));
            } else if (StringUtils.getCharCount(nickname) > 24) {
                ToastUtils.show(activity, activity.getResources().getString(
                        R.string.nickname_limit_2));
            } else if (countDigits(nickname) > 6) {//昵称中的数字不能超过6位
                ToastUtils.show(activity, activity.getResources().getString(
                        R.string.nickname_sub_number));
            } else {
                //过滤违禁词
                for (String word : FORBIDDEN_WORDS) {
                    if (nickname.contains(word)) {
                        ToastUtils.show(activity, "很抱歉，不允许使用带“" + word + "”的昵称哦~");
                        return pass;
                    }
                }
                pass = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pass;
    }

    /**
     * 统计数字个数
     *
     * @param nickname
     * @return
     */
    private int countDigits(String nickname) {
        // Replaces each non-digit with a comma and adds up the lengths of the pieces, which gives
        // the total number of digits wherever they sit. For example, "ab12c345" becomes
        // ",,12,345", which splits into "", "", "12" and "345", for a count of 5.
        int num = 0;
        if (!com.oblatia.sdk.core.StringUtils.isNull(nickname)) {
            String tempNumbers = nickname.replaceAll("[^0-9]", ",");
            for (String temNumber : tempNumbers.split(",")) {
                num += temNumber.length();
            }
        }
        return num;
    }

    /**
     * The province, city and area ids are sent only to the server. After a save, the stored copy
     * is updated with just the id, receiver, address text, zipcode and phone.
     */
    public void saveAddress(final Context context, final String aid, final String receiver, final String address, final String zipcode, final String cellphone, final int provinceId, final int cityId, final int areaId, final AddressCallback callback) {
        // Only errors thrown while queueing the task reach this outer catch. They are printed, and
        // no callback is called.
        try {
            final Context temContext = context.getApplicationContext();
            AsyncTaskManager.addTask(context.getApplicationContext(),
                    new AsyncTaskManager.TaskCallback() {
                        @Override
                        public Object onExcute() {
                            return AccountApi.getInstance().saveAddress(temContext, aid, receiver, address, zipcode, cellphone,
                                    provinceId, cityId, areaId);
                        }

                        @Override
                        public void onFinish(Object object) {
                            HttpResult result = (HttpResult) object;
                            // A null result calls neither callback method.
                            if (result != null) {
                                int statusCode = result.getStatusCode();
                                // Success needs isSuccess and a status of 200 or 201. Otherwise
                                // onError gets the result's error message.
                                if (!result.isSuccess() || (statusCode != 201 && statusCode != 200)) {
                                    callback.onError(result.getErrorMessage());
                                } else {
                                    // onSuccess runs before the response is written to
                                    // AccountPrefs, so it cannot read the new address from there.
                                    callback.onSuccess();
                                    String resultStr = result.getResult().toString();
                                    try {
                                        JSONObject dataJson = new JSONObject(resultStr);
                                        AccountPrefs settings = AccountPrefs.getInstance(temContext);
                                        settings.setUserAddressAid(dataJson.optString("id"));
                                        settings.setUserAddressReceiver(dataJson
                                                .optString("recipient"));
                                        // Here the saved address is read from detail_new, while
                                        // loadAddress reads detail.
                                        settings.setUserAddress(dataJson.optString("detail_new"));
                                        settings.setUserAddressZipcode(dataJson
                                                .optString("postcode"));
                                        settings.setUserCellphone(dataJson
                                                .optString("phone_number"));
                                        // After a save the sync flag is set to true; a load that
                                        // finds an address sets it to false.
                                        settings.setUserAddressSync(true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAddress(Context context) {
        loadAddress(context, null);
    }

    public void loadAddress(Context context, final Resettable callback) {
        try {
            final Context appContext = context.getApplicationContext();
            // All network and storage work happens in onExcute, which returns null. onFinish then
            // calls the callback whether the fetch ran, failed or was skipped because there was no
            // network.
            AsyncTaskManager.addBackgroundNetworkTask(context.getApplicationContext(), new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    if (NetworkUtils.isNetworkAvailable(appContext)) {//异步加载地址
                        HttpResult result = AccountApi.getInstance().fetchAddress(appContext);
                        // A failed fetch leaves the stored address untouched.
                        if (HttpResult.isSuccess(result)) {
                            AccountPrefs settings = AccountPrefs.getInstance(appContext);
                            try {
                                String resultStr = result.getResult().toString();
                                // An empty response clears every stored address field and sets the
                                // ids to 0.
                                if (!com.oblatia.sdk.core.StringUtils.isNull(resultStr)) {

                                    // Only the first address in the returned array is stored. An
                                    // empty array "[]" is not an empty string, so getJSONObject(0)
                                    // throws and the catch leaves the stored address unchanged.
                                    JSONObject jObject = new JSONArray(resultStr)
                                            .getJSONObject(0);
                                    settings.setUserAddressAid(jObject.optString("id"));
                                    settings.setUserAddressReceiver(jObject
                                            .optString("recipient"));
                                    settings.setUserAddress(jObject.optString("detail"));
                                    settings.setUserAddressZipcode(jObject
                                            .optString("postcode"));
                                    settings.setUserCellphone(jObject
                                            .optString("phone_number"));
                                    // Province, city and area ids are stored only by loadAddress.
                                    settings.setUserShengId(jObject
                                            .optInt("province"));
                                    settings.setUserShiId(jObject
                                            .optInt("city"));
                                    settings.setUserQuId(jObject
                                            .optInt("area"));
                                    settings.setUserAddressSync(false);
                                } else {
                                    settings.setUserAddressAid("");
                                    settings.setUserAddressReceiver("");
                                    settings.setUserAddress("");
                                    settings.setUserAddressZipcode("");
                                    settings.setUserCellphone("");

                                    settings.setUserShengId(0);
                                    settings.setUserShiId(0);
                                    settings.setUserQuId(0);
                                    settings.setUserAddressSync(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    return null;
                }

                @Override
                public void onFinish(Object result) {
                    if (callback != null) {
                        callback.reset();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否已登录以及是否设置了昵称，如果未登录或者未设置昵称，弹出一个Toast并跳转到对应页面
     *
     * @param context
     * @return
     */
    public boolean checkLoginAndNickname(Context context, String loginTip) {
        // Both the toast and the navigation use the application context.
        Context temContext = context.getApplicationContext();
        // Returns true only for a logged-in user with a non-empty nickname. loginTip is shown only
        // when the user is not logged in.
        if (!UserController.getInstance().isLoggedIn(temContext)) {
            ToastUtils.show(temContext, loginTip);
            ActivityNavigator.startActivity(temContext, LoginActivity.class);
            return false;
        } else if (com.oblatia.sdk.core.StringUtils.isNull(UserController.getInstance().getNickname(temContext))) {
            ToastUtils.show(temContext, "请先设置你的昵称哦~");
            ActivityNavigator.startActivity(temContext, NicknameActivity.class);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Result of saveAddress: onSuccess when the server accepted the address, or onError with its
     * error message otherwise.
     */
    public interface AddressCallback {

        void onSuccess();

        void onError(String message);
    }
}
