/*
 * Third-party authorization record holding token, uid, name, expiry, gender and union id, tagged
 * with a platform type code. save writes it as fastjson JSON to preferences under a key built from
 * "token", the current user identity and the type. clear writes an empty string to that same key
 * and also removes the "s"+type entry from the "saver" preferences. getPlatform and getUserType
 * map the type code to two different sets of platform name strings.
 */
package com.velnenex.ui.activity.user.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.storage.PreferenceUtil;
import com.velnenex.ui.activity.user.controller.UserController;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <br>
 * 第三方平台授权信息
 * <br>
 */
public class Token implements Serializable {
	private static final long serialVersionUID = 6941941815596512584L;
	/**
	 * Platform codes 1, 2 and 4 are distinct; the type is appended to the preference keys in save
	 * and clear, so each platform gets its own stored entry.
	 */
	public static final int WEIBO = 1;
	public static final int WEIXIN = 2;
	public static final int QQ = 4;
    public static final int GENDER_MAN = 1;
	public static final int GENDER_WOMEN = 0;

	/**
	 * Source-retained marker with no members: it documents the expected int in getUserType, but
	 * the compiler checks nothing.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface TYPE {
	}
	/**
	 * 授权token
	 */
	public String token = "";
	/**
	 * 可选昵称
	 */
	public String name = "";
	/**
	 * 唯一标识
	 */
	public String uid = "";
	/**
	 * 过期时间
	 */
	public String expires = "";
	public int type;
	/**
	 * 性别
	 */
	public String gender = "0";
	public String unionid = "";

	public Token() {
		super();
	}

	public Token(int type, String uid, String token, String name, String expires) {
		super();
		this.type = type;
		this.token = token;
		this.name = name;
		this.uid = uid;
		this.expires = expires;
	}

	/**
	 * Only name decides the result, so a token with a uid and a token string but an empty name
	 * reports no data.
	 */
	public boolean hasData() {
		return !TextUtils.isEmpty(name);
	}

	public void save(Context context) {
		PreferenceUtil.save(context, JSON.toJSONString(this),
				"token" + UserController.getInstance().getUserIdentity(context) + type);
	}

	public static String getPlatform(int type) {
		String platFormType = "";
		if (type == QQ) {
			platFormType = "QQ";
		} else if (type == WEIBO) {
			platFormType = "SinaWeibo";
		} else if (type == WEIXIN) {
			platFormType = "wechat";
		}
		return platFormType;
	}

    /**
     * Any value other than WEIBO or QQ, unknown codes included, maps to "wechat", whereas
     * getPlatform returns an empty string for unknown codes.
     */
    public static String getUserType(@TYPE int type) {
        return ((WEIBO == type) ? "sina"
                : ((QQ == type) ? "qq"
                : "wechat"));
    }

    public void clear(Context context) {
        PreferenceUtil.save(context, "",
                "token" + UserController.getInstance().getUserIdentity(context) + type);
		context.getSharedPreferences("saver",0).edit().remove("s"+type).apply();
	}

	@Deprecated
	public static class TokenOld implements Serializable {

		public String access_token;
		public String expires_in;
		public String name;
		public String uid;
		public String gender;
		public String unionid;
	}
}
