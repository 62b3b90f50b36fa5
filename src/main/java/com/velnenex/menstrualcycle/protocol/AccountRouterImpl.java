/*
 * Routes account-flow requests to the app: the first-start check, the identity setup screen and
 * the home screen, each a single delegation.
 */
package com.velnenex.menstrualcycle.protocol;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.Protocol;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.identity.IdentitySettingActivity;

@Protocol("AccountRouterImpl")
public class AccountRouterImpl{

    public boolean isAppFistStart(){
        //判断是否客户端第一次启动
        return AppSettings.isFirstStart();
    }
    public void jumpToIdentitySettingActivity(){
        // Opens the identity setup screen from the application context, not from a calling
        // activity.
        IdentitySettingActivity.enterActivity(AppContext.getContext(),0,null);
    }
    public void jumpToHomeActivity(){
        HomeActivity.entryActivity();
    }
}
