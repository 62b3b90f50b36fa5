/*
 * Maps account-source strings to token types and turns a login JSON response into a Token.
 * transToken fills a UserBo from the JSON and passes its fields, with the caller's type, to the
 * Token constructor. isThird and getTokenType sort the source strings declared as constants here.
 */
package com.velnenex.ui.activity.my.binding.model;

import com.alibaba.fastjson.JSON;
import com.velnenex.ui.activity.user.login.model.Token;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class UserBo implements Serializable {
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String WEIXIN = "wechat";
    public static final String QQ = "qq";
    public static final String SINA = "sina";

    /**
     * The annotation is kept only in source, so it leaves nothing in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public String id;
    public String token;
    public String nickname;
    public String expires;

    /**
     * 创建Token
     *
     * @param sourceJson
     * @return
     */
    public static Token transToken(JSONObject sourceJson, int tokenType) {
        // The JSON is written to text and parsed back into a UserBo, so only keys that match the
        // public field names fill id, token, nickname and expires; any absent key leaves its field
        // null.
        UserBo token = JSON.parseObject(sourceJson.toString(), UserBo.class);
        return new Token(tokenType, token.id, token.token, token.nickname, token.expires);
    }

    public static boolean isThird(String data) {
        // Calls equals on data, so a null source throws, while the phone and email strings return
        // false.
        return (data.equals(QQ) || data.equals(SINA) || data.equals(WEIXIN));
    }

    public static int getTokenType(String type) {
        // Sources with no case, such as phone or email, keep the default 0; of the three
        // third-party constants the first case gives 4 and the other two give 1. A null type
        // throws, since a switch on a null String does.
        int tokenType = 0;
        switch (type) {
            case QQ:
                tokenType = 4;
                break;
            case WEIXIN:
                tokenType = 1;
                break;
            case SINA:
                tokenType = 1;
                break;

        }
        return tokenType;
    }

}
