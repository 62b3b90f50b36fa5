/*
 * Declares token, user id, mode, birthday, night mode, theme and toast calls. It is tagged with
 * the protocol name IFrameworkFunction, which matches the data class of that name holding a
 * class-name string.
 */
package com.oblatia.framework.summer;

import android.content.Context;

@ProtocolShadow("IFrameworkFunction")
public interface IFramework {

    /**
     * token
     */
    public String getVirtualToken();

    /**
     * token
     */
    public String getRealToken();

    /**
     * 用户真实uid
     */
    public long getRealUserId();

    /**
     * 虚拟uid
     */
    public long getVirtualUserId();

    public int getMode();

    /**
     * 宝宝生日
     */
    public String getBabyBirthday();

    /**
     * 是否为夜间模式
     */
    public boolean isNightMode();

    /**
     * 获取主题id
     */
    public int getThemeId();

    public void showToastAction(Context context,String message);

}
