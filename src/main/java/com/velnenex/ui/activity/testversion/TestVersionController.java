/*
 * Checks a server for a newer test build and offers to download it, only on non-product release
 * builds whose channel ends with a fixed suffix. Construction registers a host entry in
 * HostConfig.hosts and builds an AccountApi request for it. checkUpdate hands two runnables to
 * IRxAppUpdateProtocal: the first fetches and parses the reply into updateModel, and the second
 * compares its compile version with the build version read from the APK_VERSION meta-data, showing
 * TestVersionDialog when the online one is newer. Confirming in the dialog starts a
 * DownloadManager download of the reported URL. release removes the host entry, the pending
 * request and the dialog, and clears the singleton so the next getInstance builds a new one.
 */
package com.velnenex.ui.activity.testversion;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.velnenex.period.base.api.HostConfig;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.FileUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.AccountApi;
import com.velnenex.account.http.client.AccountHttpClient;
import com.velnenex.account.protocol.impl.IBuildConfigExtend;
import com.velnenex.account.protocol.impl.IRxAppUpdateProtocal;
import com.velnenex.account.protocol.impl.TestUpdateModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 新线上版本更新问题  测试包Controller
 *
 */
public class TestVersionController {

    private static final String TAG = "TestVersionController";
    private static final String HOST_KEY_NAME = "TEST_VERSION_HOST_KEY";
    private static final String REQUEST_KEY = "REQUEST_TEST_VERSION_KEY";
    private static final String RELEASE_BUILD_TYPE = "release";
    private static final String PRODUCT_FLAVOR = "product";

    /**
     * Shared instance, set by getInstance and cleared only by release.
     */
    private static TestVersionController sInstance;
    /**
     * Non-null only when setupTestHost accepted the flavor, build type and channel, so checkUpdate
     * treats it as the on/off switch.
     */
    private AccountApi testRequest;
    private Activity activity;
    /**
     * Written by the request runnable and read by the result runnable and the dialog; it stays
     * null if the reply was empty or could not be parsed.
     */
    private TestUpdateModel updateModel;
    private IRxAppUpdateProtocal updateProtocal;
    /**
     * Kept so release can dismiss it and drop its activity reference.
     */
    private TestVersionDialog dialog;

    /**
     * Later calls return the existing instance and ignore the activity passed in, until release
     * clears sInstance.
     */
    public static TestVersionController getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new TestVersionController(activity);
        }
        return sInstance;
    }


    public TestVersionController(Activity activity) {
        setupTestHost(activity);
    }

    /**
     * The activity is stored only when the build qualifies, which is also how release tells a
     * configured instance from an idle one. Any exception, such as the protocol lookup failing, is
     * logged and leaves testRequest null.
     */
    public void setupTestHost(Activity activity) {
        try {
            IBuildConfigExtend iBuildConfigExtend = ProtocolInterpreter.getDefault().create(IBuildConfigExtend.class);
            // 仅非 product 渠道的 release 包才检查测试版本
            if (!iBuildConfigExtend.getFlavor().equals(PRODUCT_FLAVOR) && iBuildConfigExtend.getBuildType().equals(RELEASE_BUILD_TYPE)) {
                this.activity = activity;
                String clientChannel = AppUtil.getChannel(activity);
                Logger2.e(TAG, "==== 渠道号 ==== " + clientChannel);
                // An empty channel, or one without this suffix, leaves testRequest null, so
                // checkUpdate returns at once.
                if (!StringUtils.isEmpty(clientChannel) && clientChannel.endsWith("111100000")) {
                    // The host is put under HOST_KEY_NAME so the AccountApi built on the next line
                    // can resolve its base address through that key.
                    HostConfig.hosts.put(HOST_KEY_NAME, "http://test.admin.content.example");
                    testRequest = new AccountApi(HOST_KEY_NAME, "/install_package_api/latest_file", 0);
                }
            }
        } catch (Exception e) {
            Logger2.d(TAG, "==== Exeception == " + e.toString());
        }
    }

    public void release() {
        // Without a stored activity nothing was registered, so only the singleton is cleared.
        if (this.activity == null) {
            sInstance = null;
            return;
        }
        try {
            this.activity = null;
            if (HostConfig.hosts != null && HostConfig.hosts.containsKey(HOST_KEY_NAME)) {
                HostConfig.hosts.remove(HOST_KEY_NAME);
            }
            testRequest = null;
            if (updateProtocal != null) {
                updateProtocal.cleanRequest(REQUEST_KEY);
            }
            if (dialog != null) {
                dialog.dismiss();
                // Besides dismissing, this drops the dialog's reference to the activity.
                dialog.activity = null;
            }
            sInstance = null;
        } catch (Exception e) {
        }
    }

    /**
     * 检查线上测试包是否有新的版本
     */
    public void checkUpdate() {
        // Without the request built by setupTestHost there is nothing to ask, so non-qualifying
        // builds stop here.
        if (testRequest == null) {
            Logger2.e(TAG, "==== testAPI 为空  是不是线上包或者是不是没有初始化 ====");
            return;
        }
        // The protocol is created again on each call and kept in the field so release can clean up
        // its request.
        updateProtocal = ProtocolInterpreter.getDefault().create(IRxAppUpdateProtocal.class);
        if (updateProtocal == null) {
            Logger2.e(TAG, "==== mProtocal 为空  发生了什么异常 ====");
            return;
        }
        // The first runnable does the network call and parsing, and the second acts on the result;
        // the two share state only through the updateModel field.
        updateProtocal.doStartRequest(new Runnable() {
            @Override
            public void run() {
                // 请求新版本接口信息准备
                Logger2.e(TAG, "=== HttpResult url === " + testRequest.getUrl());
                JSONObject jsonObject;
                HttpResult testAPIHttpResult = new AccountHttpClient(activity).requestByApi(testRequest);
                // Both a missing result and an empty body skip parsing, leaving updateModel
                // unchanged.
                if (testAPIHttpResult == null || StringUtils.isEmpty(testAPIHttpResult.getResult().toString())) {
                    Logger2.e(TAG, "==== testAPIHttpResult 为空  返回的结果为空 ====");
                } else {
                    Logger2.e(TAG, "==== testAPIHttpResult ==== " + testAPIHttpResult.getResult().toString());
                    try {
                        jsonObject = new org.json.JSONObject(testAPIHttpResult.getResult().toString());
                        // The reply's data member holds the version object as a JSON string, which
                        // fastjson then maps onto TestUpdateModel.
                        String data = jsonObject.getString("data");
                        Logger2.e(TAG, "=== data === " + data);
                        // 将返回的data解析到对应的结构
                        updateModel = JSON.parseObject(data, TestUpdateModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 处理新版本结果
                if (updateModel == null) {
                    Logger2.e(TAG, "==== updateModel 为空  是不是解析出错了 ====");
                    return;
                }
                Logger2.e(TAG, "=== updateModel.getVersion === " + updateModel.getVersion());
                Logger2.e(TAG, "=== updateModel.getCompile === " + updateModel.getCompile());
                Logger2.e(TAG, "=== updateModel.getDownload_url === " + updateModel.getDownload_url());

                try {
                    // The installed build's version comes from the APK_VERSION meta-data entry,
                    // not from the package versionName.
                    ApplicationInfo info = activity.getPackageManager()
                            .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    String originVersion = info.metaData.getString("APK_VERSION");
                    Logger2.e(TAG, "=== 构建版本号 === " + originVersion);
                    String currentBuildVersion = extractBuildVersion(originVersion);
                    // The dialog is shown only for a strictly newer compile version that also has
                    // a non-empty download URL; an equal version does nothing.
                    boolean updateFlag = isNewerVersion(currentBuildVersion, updateModel.getCompile());
                    if (updateFlag && !StringUtils.isEmpty(updateModel.getDownload_url())) {
                        // 弹出窗口 更新app
                        showUpdateDialog();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据线上更新版本对比，返回线上版本是否是版本更新版本
     *
     * @param currentVersion 当前版本号
     * @param onlineVersion  线上版本号
     * @return true 线上版本新    false 线上版本不比当前版本新  没有更新
     */
    public boolean isNewerVersion(String currentVersion, String onlineVersion) {
        Boolean flag = false;
        if (StringUtils.isEmpty(currentVersion) || StringUtils.isEmpty(onlineVersion)) {
            return false;
        }
        String[] currentVersions = currentVersion.trim().split("\\.");
        String[] onlineVersions = onlineVersion.trim().split("\\.");
        // Compares numerically, one dot-separated segment at a time, and pads the shorter version
        // with zeros. The first differing segment decides: current 1.2.10 against online 1.3 gives
        // true at the second segment, online 1.1.9 against current 1.2 stops there with false, and
        // 1.2 against 1.2.0 ends equal and gives false. Numeric comparison makes 10 greater than
        // 9, unlike string order.
        for (int i = 0; i < Math.max(currentVersions.length, onlineVersions.length); i++) {
            int online = i < onlineVersions.length ? Integer.parseInt(onlineVersions[i]) : 0;
            int current = i < currentVersions.length ? Integer.parseInt(currentVersions[i]) : 0;
            if (online > current) {
                flag = true;
                break;
            }
            // 高位已经更小时，不再比较后面的位
            if (online < current) {
                break;
            }
        }
        return flag;
    }

    // 截取第7位到最后一个"-"之间的构建版本号
    private String extractBuildVersion(String originVersion) {
        // Drops the first seven characters and everything from the last hyphen on. For
        // ABCDEFG1.4.2-rc the hyphen is at index 12, so substring(7, 12) gives 1.4.2.
        int index = originVersion.lastIndexOf("-");
        Logger2.e(TAG, "==== 截取结果 === " + originVersion.substring(7, index));
        return originVersion.substring(7, index);
    }

    private void showUpdateDialog() {
        if (updateModel == null || activity == null) {
            return;
        }
        // The dialog gets empty content; the message is added instead as a new 18 sp TextView
        // inside the ll_version_update_content container.
        dialog = new TestVersionDialog(activity, "提示", "");
        ViewGroup contentTxt = (ViewGroup) dialog.findViewById(R.id.ll_version_update_content);
        String updateContent = "测试有新版本：" + updateModel.getVersion() + " 是否现在下载?";
        TextView textView = new TextView(activity);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.black_b));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(updateContent);
        contentTxt.addView(textView);
        // 实现弹出的对话框的效果
        dialog.setListener(new TestVersionDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog has already been dismissed by its click handler when this runs.
                Logger2.e(TAG, "==== 版本不一致  开始下载新版本 ====");
                DownloadConfig config = new DownloadConfig();
                config.notify_title = "大姨妈测试版本";
                config.isForceReDownload = true;
                config.isShowNotificationProgress = true;
                config.isBrocastProgress = true;
                config.dirPath = FileUtil.getDownloadDirPath(activity); // 文件保存目录
                config.url = updateModel.getDownload_url();// 下载url
                // The download goes to the shared DownloadManager with the URL from the parsed
                // model and is saved under the app's download directory.
                DownloadManager.getInstance().startDownload(activity, config);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }
}
