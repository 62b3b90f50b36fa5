package com.velnenex.framework.biz.ui.traveler;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.base.BaseFrameworkController;

/**
 * 跨平台登陆逻辑处理类
 */
public class TravelerLoginBiz extends BaseFrameworkController {

    private Context context;

    public TravelerLoginBiz(Context context) {
        this.context = context;
    }

    /**
     * 开始登陆
     *
     * @param activity  页面内容对象
     * @param info      账号
     * @param isSwitch  是否为切换账号
     * @param loginCallback 登陆成功回调
     */
    public void startLoginTask(Activity activity, TravelerInfo info,boolean isSwitch,LoginCallback loginCallback) {
        new TravelerLoginTask(activity, info,isSwitch, loginCallback).executeTask(new Void[0]);
    }
}
