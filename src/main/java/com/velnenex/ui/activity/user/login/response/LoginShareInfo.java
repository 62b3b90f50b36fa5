/*
 * Mutable carrier that pairs a third-party authorization Token with its platform ShareType. It
 * also holds flags for whether authorization is in progress and whether the account is already
 * bound, plus an untyped extra payload. The constructor sets all five values, and the getters and
 * setters expose each one without validation.
 */
package com.velnenex.ui.activity.user.login.response;

import com.oblatia.framework.share.ShareType;
import com.velnenex.ui.activity.user.login.model.Token;

/**
 * <br>
 * 账户授权信息
 * <br>
 */
public class LoginShareInfo  {

    /**授权动作结果**/
    private Token token;
    /**额外数据**/
    private Object extra;
    /**是否正在授权**/
    private boolean isSharing;
    /**是否已经绑定过**/
    private boolean isBound;
    /**平台具体类型**/
    private ShareType shareType;

    /**
     * Arguments arrive as the two flags, shareType, token and extra; none is null-checked.
     */
    public LoginShareInfo(boolean isSharing,boolean isBound,ShareType shareType,Token token,Object extra){
        this.isSharing = isSharing;
        this.isBound = isBound;
        this.token = token;
        this.extra = extra;
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public boolean isSharing() {
        return isSharing;
    }

    public void setSharing(boolean isSharing) {
        this.isSharing = isSharing;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean isBound) {
        this.isBound = isBound;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * Untyped, so readers must cast to whatever the producer stored.
     */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
