/*
 * Singleton that syncs the user's birthday, cycle length, period duration and nickname with the
 * server through UserProfileApi, and does nothing unless a user is logged in. uploadUserData sends
 * the four values on a background network task and keeps a "posted" flag in DataSaver, so
 * uploadLocalData can resend from local storage when the last upload did not succeed.
 * fetchUserData pulls the server profile and writes its fields back into DataSaver. Each public
 * method returns at once; results arrive later as a posted event or as saved preferences.
 */
package com.velnenex.menstrualcycle.ui.setting;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.period.base.LgController;
import com.velnenex.ui.activity.user.controller.UserController;

import org.json.JSONObject;

/**
 * 用户资料控制器，用于上报和获取生日、周期、经期数据
 */
public class DataController extends LgController {

    private UserProfileApi api;
    private DataSaver userSaver;

    /**
     * Holder idiom: the JVM creates the instance lazily, exactly once, when SingletonHolder is
     * first loaded by this call.
     */
    public static DataController getInstance() {
        return SingletonHolder.instance;
    }

    private DataController() {
        api = new UserProfileApi();
    }

    // 单例模式
    private static class SingletonHolder {

        static DataController instance = new DataController();
    }

    public void uploadUserData(final String birthday, final String cycle, final String duration, final String nickname) {
        if (UserController.getInstance().isLoggedInDefault()){
            submitNetworkTask("DataController.postUserData", new AsyncRunnable() {
                @Override
                public void run() {
                    // 首先设置为没上传状态
                    DataSaver.getInstance(mAppContext).setDymDataPosted(false);
                    HttpResult result = api.updateProfile(birthday, duration, cycle, nickname);
                    // The handler wraps the HttpResult and exposes success; it is posted as an
                    // event whether or not the upload worked, so listeners must check it.
                    NicknameSaveHandler handler = new NicknameSaveHandler(result);
                    if (handler.success) {
                        // 如果上传成功则更新本地状态
                        DataSaver.getInstance(mAppContext).setDymDataPosted(true);
                    }
                    postEvent(handler);
                }
            });
        }
    }

    /**
     * 将本地数据更新至服务端
     */
    public void uploadLocalData() {
        if (UserController.getInstance().isLoggedInDefault()){
            if (userSaver == null) {
                userSaver = DataSaver.getInstance(mAppContext);
            }
            // Only unsent data is uploaded: once a post succeeds the flag stays true and later
            // calls send nothing until uploadUserData clears it again.
            if (!userSaver.isDymDataPosted()) {
                int duration = userSaver.getAccountLevel();
                int cycle = CalendarController.getInstance().getCycleManager().getCycleLength();
                String birthday = userSaver.getAccountEmail();
                String nickname = userSaver.getAccountAddress();
                uploadUserData(birthday, ""+cycle, ""+duration,nickname);
            }
        }
    }

    /**
     * 获取服务器用户资料
     */
    public void fetchUserData() {
        if (UserController.getInstance().isLoggedInDefault()){
            submitNetworkTask("DataController.requestUserData", new AsyncRunnable() {
                @Override
                public void run() {
                    try {
                        // 获取服务端数据
                        HttpResult result = api.fetchProfile();
                        if (result.isSuccess()) {
                            if (userSaver == null) {
                                userSaver = DataSaver.getInstance(mAppContext);
                            }
                            // optInt returns 0 and optString returns "" for missing keys, so
                            // absent fields overwrite local values with 0 or empty text. A JSON
                            // null birthday comes back from optString as the text "null", which
                            // the check below turns into "".
                            JSONObject d = new JSONObject(result.getResult().toString());
                            int duration = d.optInt("duration_of_menstruation");
                            int cycle = d.optInt("menstrual_cycle");
                            String birthday = d.optString("birthday");
                            String nickname = d.optString("screen_name");
                            if (birthday.equals("null")) {
                                birthday = "";
                            }
                            userSaver.setAccountLevel(duration);
                            userSaver.setAccountMode(cycle);
                            userSaver.setAccountName(birthday);
                            userSaver.setAccountNickname(nickname);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
