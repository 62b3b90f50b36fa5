/*
 * Checks a password against a length range and two pattern rules, optionally showing a toast at
 * the first rule it fails.
 */
package com.velnenex.account.util;

import android.content.Context;

import com.oblatia.framework.ui.util.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator {

    /**
     * 校验密码规则
     */
    public static boolean validatePassword(Context context, String password,boolean isShowTips) {
        boolean ret = false;
        try {
            // A null or empty password fails without any toast, even when isShowTips is true.
            if (password == null || "".equals(password)){return ret;}
            // Length must be 6 to 16 inclusive: 5 characters fails here, while 16 passes on to the
            // pattern checks.
            if (password.length() < 6 || password.length() > 16) {
                if(isShowTips){
                    ToastHelper.showToast(context, "");
                }
                return ret;
            }
            final String regNum = "";
            Matcher mNum = Pattern.compile(regNum).matcher(password);
            if (mNum.matches()) {
                if(isShowTips){
                    ToastHelper.showToast(context, "");
                }
                return ret;
            }
            final String regLetter = "";
            Matcher mLetter = Pattern.compile(regLetter).matcher(password);
            if (mLetter.matches()) {
                if(isShowTips){
                    ToastHelper.showToast(context, "");
                }
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no rule rejects the password, and also after any caught exception, which
        // therefore yields true.
        ret = true;
        return ret;
    }
}
