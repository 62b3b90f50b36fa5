/*
 * Turns a login HTTP result into a LoginModel: NetResult's constructor sets success and the data
 * string, then this constructor reads the token and user id from the top level and the profile
 * fields from the nested user object.
 */
package com.velnenex.ui.activity.user.login.response;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.period.base.net.NetResult;
import com.velnenex.ui.activity.user.login.model.LoginModel;

import org.json.JSONObject;

/**
 * <br>
 * 用户操作响应
 * <br>
 */
public class LoginResponse extends NetResult {

    public LoginModel loginModel;

    /**
     * @param global
     */
    public LoginResponse(HttpResult global) {
        super(global);
        // On failure loginModel stays null, so callers must check success first.
        if (!success)
            return;

        loginModel = new LoginModel();

        // A missing user object, authentication_token or user.birthday throws; the catch only logs
        // it, leaving the model with just the fields set before the failure.
        try {
            JSONObject objData = new JSONObject(data);

            JSONObject objUser = objData.optJSONObject("user");
            loginModel.setAuthentication_token(objData.getString("authentication_token"));
            loginModel.setUser_id(objData.optInt("user_id"));
            loginModel.setBirthday(objUser.getString("birthday"));
            loginModel.setCycle(objUser.optInt("menstrual_cycle"));
            loginModel.setDuration(objUser.optInt("duration_of_menstruation"));
            loginModel.setPhone_number(objUser.optString("phone_number"));
            loginModel.setScreen_name(objUser.optString("screen_name"));
            // The top-level count wins when it is positive; if it is 0 or absent, the count inside
            // user is used, e.g. top-level 0 and user 5 gives 5.
            int diaryNumber = objData.optInt("diary_number");
            if(diaryNumber<=0){
                diaryNumber = objUser.optInt("diary_number");
            }
            loginModel.setDiaryNumber(diaryNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
