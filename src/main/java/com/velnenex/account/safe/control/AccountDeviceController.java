package com.velnenex.account.safe.control;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.account.app.AppInjector;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.safe.bean.AccountBindingDeviceModel;
import com.velnenex.account.safe.event.AccountSafeEvent;
import com.velnenex.period.base.api.ApiResponse;
import com.velnenex.period.base.controller.SyController;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Singleton;

/**
 * DESC：设备管理的控制类
 */
@Singleton
public class AccountDeviceController extends SyController {

    AccountApi accountHttp = AccountApi.getInstance();

    public AccountDeviceController() {
    }

    /**
     * 获取所有的设备列表
     */
    public void loadBoundDevices() {
        if (!NetworkUtils.isNetworkAvailable(AppInjector.getContext()))
            return;
        submitNetworkTask("Account", new AsyncRunnable() {

            @Override
            public void run() {
                //获取所有的设备列表
                HttpResult<ApiResponse> result = accountHttp.requestBoundDevices();
                if (AccountRequester.isSuccess(result)) {
                    String dataJson = AccountApi.getData(result);
                    List<AccountBindingDeviceModel> itemModel = JSON.parseArray(dataJson,AccountBindingDeviceModel.class);
                    AccountSafeEvent event = new AccountSafeEvent(0,itemModel);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 获取指定账户的所有设备列表
     */
    public void loadBoundDevicesFor(final String account) {
        if (!NetworkUtils.isNetworkAvailable(AppInjector.getContext()))
            return;
        submitNetworkTask("Account", new AsyncRunnable() {

            @Override
            public void run() {
                //获取所有的设备列表
                HttpResult<ApiResponse> result = accountHttp.requestBoundDevicesFor(account);
                if (AccountRequester.isSuccess(result)) {
                    String dataJson = AccountRequester.getData(result);
                    List<AccountBindingDeviceModel> itemModel = JSON.parseArray(dataJson,AccountBindingDeviceModel.class);
                    AccountSafeEvent event = new AccountSafeEvent(1,itemModel);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    public void setDeviceSwitch(final boolean canDoorView) {
        if (!NetworkUtils.isNetworkAvailable(AppInjector.getContext()))
            return;
        submitNetworkTask("Account", new AsyncRunnable() {

            @Override
            public void run() {
                HttpResult<ApiResponse> result = accountHttp.requestDeviceSwitch(canDoorView);
                if (AccountApi.isSuccess(result)) {

                    AccountSafeEvent event = new AccountSafeEvent(2);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 解除设备与账号的绑定
     *
     * @param bindingId
     */
    public void unbindDevice(final String bindingId) {
        //没网络的处理
        if (!NetworkUtils.isNetworkAvailable(AppInjector.getContext()))
            return;

        submitNetworkTask("Account", new AsyncRunnable() {

            @Override
            public void run() {
                //解绑给单个用户
                HttpResult result = accountHttp.requestUnbindDevice(bindingId);
                if (AccountApi.isSuccess(result)){
                    AccountSafeEvent event = new AccountSafeEvent(4);
                    EventBus.getDefault().post(event);

                }
            }
        });
    }
}
