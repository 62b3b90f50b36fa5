/*
 * Runs in the background to post either the user's screen name or the full profile to the account
 * server as JSON, then reports the outcome to a UserSyncManager.SyncListener. doInBackground
 * builds the body and submits it only for a logged-in or guest user. syncType 1 sends the first
 * parameter as screen_name; any other type sends profile fields from AccountPrefs plus
 * mode-dependent fields. onPostExecute hands the HttpResult to handleResult, which sends status
 * 200–399 to onSyncSuccess and everything else to onSyncFail.
 */
package com.velnenex.ui.activity.user.controller.sync;

import android.content.Context;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.protocol.AccountToCalendarStub;
import com.velnenex.account.protocol.ISyncUiCallback;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserSyncManager;
import com.velnenex.ui.activity.user.request.ExecutorTask;

import org.json.JSONObject;

public class SyncUserConfigTask extends ExecutorTask {
    
    private static final String TAG = "SyncUserConfig2ServerTask";
    private int syncType;//类型
    private UserSyncManager.SyncListener listener;//回调
    /**
     * Taken from AppContext when the task is created, so the task holds the application context
     * rather than a caller's activity.
     */
    private Context context = AppContext.getContext();

    @Override
    protected Object doInBackground(Object... params) {
        // The params must be Strings; for syncType 1 the first one is sent as the screen name.
        return doSync((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((HttpResult) result);
    }

    public SyncUserConfigTask(UserSyncManager.SyncListener listener, int syncType) {
        this.syncType=syncType;
        this.listener = listener;
    }

    protected HttpResult doSync(String... params) {
        UserController myController = UserController.getInstance();
        HttpResult result = null;
        // A user who is neither logged in nor a guest gets a null result, which handleResult
        // reports as a failure.
        if (myController.isLoggedIn(context) || myController.isGuest(context)) {
            JSONObject jsonObject = null;
            if (syncType == 1) {
                jsonObject = buildScreenNameParams(params[0]);
            } else {
                jsonObject = buildProfileParams(context);
            }
            result = AccountApi.getInstance().submitJson(context, jsonObject);

        }
        return result;
    }

    protected void handleResult(HttpResult result){
        // handleResult is reached from the onPostExecute override, so the parent's handling is run
        // here explicitly.
        super.onPostExecute(result);
        // Stays -1 unless HttpResult.isSuccess passes. The code-13 branch can therefore fire only
        // for a result that passed isSuccess but fell outside 200–399.
        int code = -1;
        if (HttpResult.isSuccess(result)) {
            code = result.getStatusCode();
            if (code >= 200 && code < 400) {
                Logger2.info(TAG, "-->同步用户资料成功");
                String des = result.getResult().toString();
                if (listener != null) {
                    listener.onSyncSuccess(des);
                    // The early return exists only when a listener is set. With a null listener, a
                    // 2xx result falls through and logs the failure message.
                    return;
                }
            }
        }
        Logger2.info(TAG, "-->同步用户资料失败");
        if (listener != null) {
            listener.onSyncFail(result);
        }

        // Status 13 also posts event -888 and asks the calendar stub to reset its sync count after
        // the failure is reported.
        if(code==13){
            EventDispatcher.getInstance().post(-888,"");
            //重置同步次数
            ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).resetSyncCount(context);
        }
    }

    /**
     * baby_nick and baby_weight are always sent as "" and 0, and birthday is left out when empty.
     * If any put throws, the object built so far is returned.
     */
    private JSONObject buildProfileParams(Context mContext) {
        JSONObject jsonObject = new JSONObject();
        AccountPrefs prefs = AccountPrefs.getInstance(mContext);
        try {
            //医院城市
            jsonObject.put("hospital_city_id", prefs.getMycHospitalCityId());
            //医院id
            jsonObject.put("hospital_id", prefs.getMycHospitalId());
            //月经周期
            jsonObject.put("menstrual_cycle", prefs.getPeriodCircle());
            //宝宝性别
            jsonObject.put("baby_sex", prefs.getBabySex());
            //宝宝昵称
            jsonObject.put("baby_nick", "");
            //宝宝体重
            jsonObject.put("baby_weight", 0);
            //生日
            if (!StringUtils.isEmpty(prefs.getBirthday())) {
                jsonObject.put("birthday", prefs.getBirthday());
            }
            //身高
            jsonObject.put("height", prefs.getHeight());
            //婚姻状态
            jsonObject.put("is_married", prefs.isMarried());
            //所在城市
            jsonObject.put("location", prefs.getMycCity());
            //QQ
            jsonObject.put("qq", StringUtils.isEmpty(prefs.getUserQq()) ? "" : prefs.getUserQq());
            //联系邮箱
            if (StringUtils.isEmpty(prefs.getUserEmail())) {
                jsonObject.put("contact_email", "");
            }else{
                jsonObject.put("contact_email", prefs.getUserEmail());
            }
            //扩展字段
            fillModeParams(mContext, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 扩展字段
     * @param mContext
     * @param jsonObject
     */
    private void fillModeParams(Context mContext, JSONObject jsonObject) {
        try {
            ISyncUiCallback iSyncUiCallback = ProtocolInterpreter.getDefault().create(ISyncUiCallback.class);
            String yuchanqi = iSyncUiCallback.getYuchanqi();
            int unit = iSyncUiCallback.getMenstrualDuration(mContext);
            String babyoutDate = iSyncUiCallback.getBabyoutDate(mContext);
            int mode = AccountManager.getInstance().getUserIdentify(mContext);
            jsonObject.put("mode", mode);
            jsonObject.put("duration_of_menstruation", unit);
            // duedate is sent only in mode 1 and baby_birthday only in mode 3, each only when its
            // value is non-null.
            if (1 == mode && yuchanqi != null) {
                jsonObject.put("duedate", yuchanqi);
            }
            if (3 == mode && babyoutDate != null) {
                jsonObject.put("baby_birthday", babyoutDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clientId parameter is sent as screen_name; if the put throws, an empty object is
     * returned and submitted.
     */
    private JSONObject buildScreenNameParams(String clientId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screen_name", clientId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
