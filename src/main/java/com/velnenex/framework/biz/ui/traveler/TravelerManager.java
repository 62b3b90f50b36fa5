/*
 * Coordinates login sharing among the apps listed in Destination, in one process-wide singleton
 * that needs setContext first. startLogin either reopens this app's own saved account or pings
 * every other installed destination by broadcast. handleReceiveTraveler checks each incoming
 * sender's signature and stores offered accounts. doNotify runs one second later, picks the first
 * offering package and opens TravelerLoginActivity. Saved accounts sit in an encoded file named
 * FILE_NAME in each package directory. saveLoginInfo writes that file, and readTraveler reads it
 * but ignores entries older than 90 days.
 */
package com.velnenex.framework.biz.ui.traveler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.event.EventWrapper;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.DateUtil;
import com.oblatia.framework.util.FilePathUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.HashUtil;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringCodec;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 跨平台联合登陆处理类
 */
public class TravelerManager {

    private static final String LOG_TAG = "AppTraveler";
    /**
     * The name is a hash of a fixed string, so every app running this code computes the same name,
     * and readTraveler can find another package's file.
     */
    private static final String FILE_NAME = HashUtil.hash("apptraveler_file");
    private static final String CONFIG_KEY = "config_name";
    /**
     * Set only by startForcedLogin and never cleared here. Once it is true, doNotify still posts
     * its event but stops opening the login screen.
     */
    private boolean forceLogin = false;

    /**
     * Maps each package to ping to the needReply value it is sent. resetDestinations rebuilds it
     * to hold only installed destinations other than this app.
     */
    private HashMap<String, Boolean> destinationFlags = new HashMap<>();// 记录flag
    /**
     * Insertion order decides which package doNotify picks: the earliest-inserted one that offered
     * an account. For keys added by resetDestinations, that follows Destination order.
     */
    private LinkedHashMap<String, Boolean> pendingNotify = new LinkedHashMap();// 是否收到联合登陆请求
    /**
     * Holds account data per package. resetDestinations sets every destination to null but never
     * removes other keys.
     */
    private LinkedHashMap<String, TravelerInfo> receivedInfos = new LinkedHashMap();
    /**
     * scheduleNotify checks this flag before posting. handleReceiveTraveler resets it to false on
     * every received intent, so each accepted offer schedules its own doNotify.
     */
    private boolean notifyScheduled;// 是否已安排定时任务
    /**
     * Set from outside through markLoginHandled. startLogin clears it, and doNotify opens no login
     * while it is true.
     */
    private boolean loginHandled = false;
    private Context context;
    private PackageInfo packageInfo;
    private TravelerConfig config;
    private LoginCallback loginCallback;

    /**
     * 获取联合登陆manager单例类
     */
    public static TravelerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public TravelerConfig getConfig() {
        // Loaded lazily from preferences on the first call, which needs setContext to have run.
        if (config == null) {
            config = PreferenceUtil.getObject(context, CONFIG_KEY, TravelerConfig.class);
        }
        return config;
    }

    /**
     * 初始化（Application）
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 保持登陆状态
     */
    public void saveConfig(TravelerConfig config) {
        try {
            // Without a context nothing is saved, and the in-memory config is also left unchanged.
            if (null != context) {
                this.config = config;
                PreferenceUtil.saveObject(context, this.config, CONFIG_KEY);
                // When the new config has a token, this also rewrites this app's saved account
                // file on a background thread.
                updateAccountInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: class initialisation creates INSTANCE once, on the first getInstance call.
     */
    static class SingletonHolder {
        static TravelerManager INSTANCE = new TravelerManager();
    }

    /**
     * 开始登录（Application）
     */
    @Deprecated
    public void startLogin(LoginCallback callback) {
        try {
            if (null != context) {
                this.loginCallback = callback;
                // Cleared for each new attempt, so an earlier markLoginHandled does not block this
                // one.
                loginHandled = false;
                // 1、判断是否开启上次登录信息直接登录功能
                if (isLastLoginEnabled(context)) {
                    TravelerInfo info = loadOwnTraveler();
                    if (null != info) {
                        info.setIsLastLoginData(true);
                        // The saved account is shown only when it has both an avatar and an
                        // account name. The method still returns whenever an account was loaded,
                        // so no broadcast is sent even when nothing is shown.
                        if (!loginHandled && !StringUtils.isEmpty(info.getAvatar()) && !StringUtils.isEmpty(info.getAccountName())) {
                            TravelerLoginActivity.enterActivity(context, info, callback);
                        }
                        return;
                    }
                }
                // 2、判断是否开启联合登录功能，向其它应用发送广播
                if (isUnionLoginEnabled(context)) {
                    // The tables are rebuilt before broadcasting because sendArrivedBroadcasts
                    // iterates destinationFlags.
                    resetDestinations();
                    sendArrivedBroadcasts(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制登录
     */
    @Deprecated
    public void startForcedLogin() {
        // Sends the same pings as startLogin, but without the null-context check. Setting
        // forceLogin keeps received accounts out of the login screen.
        forceLogin = true;
        resetDestinations();
        sendArrivedBroadcasts(context);
    }

    /**
     * 登录已处理
     */
    public void markLoginHandled() {
        loginHandled = true;
    }

    /**
     * 是否已处理登录
     */
    public boolean isLoginHandled() {
        return loginHandled;
    }

    /**
     * 是否启用联合登录
     */
    public boolean isUnionLoginEnabled(Context context) {
        // Defaults to enabled when the preference has never been written.
        return PreferenceUtils.getBoolean(context, "is_enable_union_login", true);
    }

    /**
     * 设置是否启用联合登录
     */
    public void setUnionLoginEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, "is_enable_union_login", enabled);
    }

    /**
     * 是否启用上次登录账号直接登录功能
     */
    public boolean isLastLoginEnabled(Context context) {
        // Defaults to disabled, unlike union login.
        return PreferenceUtils.getBoolean(context, "is_enable_last_login", false);
    }

    /**
     * 设置是否启用上次登录账号直接登录功能
     */
    public void setLastLoginEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, "is_enable_last_login", enabled);
    }

    /**
     * 重置状态，包含启用状态和是否已处理登录状态
     */
    private void resetDestinations() {
        try {
            // Runs at the start of every broadcast round. Every flag starts true, so each ping
            // asks for a reply, and every pendingNotify entry starts false.
            notifyScheduled = false;
            destinationFlags.clear();
            pendingNotify.clear();
            for (Destination d : Destination.values()) {
                destinationFlags.put(d.value(), true);
                pendingNotify.put(d.value(), false);
                receivedInfos.put(d.value(), null);
            }
            // Read before filtering, so both loops can drop this app's own package.
            packageInfo = PackageUtil.getSignaturePackageInfo(context);

            Iterator it = destinationFlags.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                // Entries are removed through the iterator, which avoids
                // ConcurrentModificationException. The same filter is applied to pendingNotify
                // below, but receivedInfos is left as is.
                if (!PackageUtil.isAppInstalled(context, key) || key.equals(packageInfo.packageName)) {
                    it.remove();
                }
            }

            it = pendingNotify.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!PackageUtil.isAppInstalled(context, key) || key.equals(packageInfo.packageName)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @category 加载最后一次登录的信息
     */
    private void loadLastLogin() {
        try {
            // 当前应用文件目录
            String fileDir = FilePathUtil.getPackageDir(context, context.getPackageName());
            // One-shot handoff file: it is read, then Base64-decoded into a TravelerInfo and saved
            // again through saveLoginInfo. The file is deleted before parsing, so content that
            // fails to parse is not retried.
            File file = new File(fileDir, "app_login_file");
            if (file.exists()) {
                String content = FileUtils.readFile(file);
                file.delete();
                // 解析
                byte[] tokendecode = Base64Util.decode(content.getBytes());
                String orgintoken = new String(tokendecode);
                TravelerInfo info = JSON.parseObject(orgintoken, TravelerInfo.class);
                if (null != info) {
                    saveLoginInfo(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向所有目的地发送广播
     */
    private void sendArrivedBroadcasts(Context context) {
        try {
            for (Map.Entry<String, Boolean> entry : destinationFlags.entrySet()) {
                // Each flag value becomes needReply. After resetDestinations, all values are true.
                sendTravelerBroadcast(context, entry.getKey(), entry.getValue(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理接收的联合登陆信息
     */
    public void handleReceiveTraveler(Context context, Intent intent, TravelerInfo info) {
        try {
            String action = intent.getAction();
            // Reset on every intent, including those rejected below.
            notifyScheduled = false;
            if (null != action && action.equals(TravelerIntentKeys.ACTION_ARRIVED)) {
                String installedSignature = getInstalledSignature(context, info.getPacakgeName());
                // The intent is accepted only if three things hold. The package manager reports a
                // signature for the claimed package, that signature equals the one in the intent,
                // and it is one of the four values in checkSignature.
                if (installedSignature == null || !installedSignature.equals(info.getSignature()) || !checkSignature(installedSignature)) {
                    Logger2.log(LOG_TAG, "-->" + "NetworkChangeReceiver" + " handleReceiveTraveler checkIndenifyIsOk is not ok");
                    return;
                }
                Logger2.log(LOG_TAG, "-->" + "NetworkChangeReceiver" + " handleReceiveTraveler come from：" + info.getPacakgeName() + "--need reply:" + info.isNeedReply());
                // A ping gets a reply to the sender with needReply false, so the other side does
                // not answer again. The info passed in is copied into that reply.
                if (info.isNeedReply()) {
                    // 1、收到其它应用发过来的ping广播，给它返回一个回复
                    sendTravelerBroadcast(context, info.getPacakgeName(), false, info);
                } else {
                    // 2、收到携带用户信息的广播，标记pendingNotify表示要登录
                    if (!StringUtils.isEmpty(info.getUserId())) {
                        // Keyed by sender package, so a later offer from the same package replaces
                        // the earlier one.
                        pendingNotify.put(info.getPacakgeName(), true);
                        receivedInfos.put(info.getPacakgeName(), info);
                        // 延迟执行联合登录
                        scheduleNotify();
                    } else {
                        // Offers without a user id stop here and are never scheduled.
                        Logger2.log(LOG_TAG, "-->token is null");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调度联合登陆任务
     */
    private void scheduleNotify() {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one. Offers arriving within the one-second delay are all recorded before
        // doNotify picks one.
        if (!notifyScheduled) {
            notifyScheduled = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    doNotify();
                }
            }, 1000);
        }
    }

    /**
     * 执行联合登陆
     */
    private void doNotify() {
        try {
            // 获取有联合登录参数的广播
            if (null != pendingNotify && pendingNotify.size() != 0) {
                String package_name = "";
                // Takes the first entry whose value is true, in insertion order. If there is none,
                // package_name stays empty and nothing follows.
                for (Map.Entry<String, Boolean> entry : pendingNotify.entrySet()) {
                    if (entry.getValue()) {
                        package_name = entry.getKey();
                        break;
                    }
                }
                Logger2.log(LOG_TAG, "-->" + "NetworkChangeReceiver" + " doNotify package_name ：" + package_name);
                if (!StringUtils.isEmpty(package_name) && !isLoginHandled()) {
                    TravelerInfo info = receivedInfos.get(package_name);
                    // The chosen info is saved under unionLogin and an event is posted before the
                    // checks below. Both happen even when the screen is not opened.
                    PreferenceUtil.saveObject(context, info, "unionLogin");
                    EventBus.getDefault().post(new EventWrapper("uiUnionLoginComplete", info));
                    // The login screen opens only when forceLogin is off and both avatar and
                    // account name are present.
                    if (forceLogin || StringUtils.isEmpty(info.getAvatar()) || StringUtils.isEmpty(info.getAccountName())) {
                        return;
                    }
                    TravelerLoginActivity.enterActivity(context, info, loginCallback);
                }
            } else {
                Logger2.log(LOG_TAG, "-->" + "NetworkChangeReceiver" + " doNotify hashMapData size 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已安装应用的签名
     */
    private String getInstalledSignature(Context context, String packageName) {
        if (null == context || StringUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Only the first signature is used, turned into text through its hashCode. That is the
            // same form sendTravelerBroadcast puts into EXTRA_SIGNATURE.
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
                return null;
            }
            return "" + pi.signatures[0].hashCode();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 是否为系列应用的签名
     */
    private boolean checkSignature(String signature) {
        // Needs a non-null argument; the caller checks for null first.
        return signature.equals(IDentify.Mc_JINGQI.value()) || signature.equals(IDentify.Mc_BABY.value()) || signature.equals(IDentify.Mc_PREGNANCY.value()) || signature.equals(IDentify.Mc_YZJ.value());
    }

    /**
     * 发送联合登陆广播
     *
     * @param needReply    是否需要回执 token有值，此时不需要回执
     */
    private void sendTravelerBroadcast(Context context, String package_name, boolean needReply, TravelerInfo info) {
        try {
            // This app's own package info supplies the package name and the signature sent as
            // sender identity.
            PackageInfo packageInfo = PackageUtil.getSignaturePackageInfo(context);
            // 自己不搭载
            if (!package_name.equals(packageInfo.packageName)) {
                // 确认对方有没有安装,没安装就不发送广播
                if (PackageUtil.isAppInstalled(context, package_name)) {
                    Intent i = new Intent();
                    // setPackage limits delivery to that one app.
                    i.setPackage(package_name);
                    i.setAction(TravelerIntentKeys.ACTION_ARRIVED);
                    if (Build.VERSION.SDK_INT >= 12) {//API-12
                        i.addFlags(0x00000020);
                    }
                    // Built the same way as in getInstalledSignature, so the receiver can compare
                    // the two strings directly.
                    String signature = "" + packageInfo.signatures[0].hashCode();
                    TravelerInfo ping = new TravelerInfo();
                    ping.setPacakgeName(packageInfo.packageName);// 自己
                    ping.setSignature(signature);// 自己
                    ping.setNeedReply(needReply);
                    // Without info, only the sender identity and needReply are set on ping before
                    // the extras are written.
                    if (info != null) {// 收到广播发回复时，把收到的账号信息原样返回
                        ping.setAccountName(info.getAccountName());
                        ping.setUserId(info.getUserId());
                        ping.setAvatar(info.getAvatar());
                        ping.setAppName(info.getAppName());
                        ping.setToken(info.getToken());
                        ping.setAccountType(info.getAccountType());
                    }
                    // 传入用户信息给其他联合登录参与者
                    i.putExtra(TravelerIntentKeys.EXTRA_APPNAME, ping.getAppName());
                    i.putExtra(TravelerIntentKeys.EXTRA_ACCOUNTTYPE, ping.getAccountType());
                    i.putExtra(TravelerIntentKeys.EXTRA_ACCOUNTNAME, ping.getAccountName());
                    i.putExtra(TravelerIntentKeys.EXTRA_AVATAR, ping.getAvatar());
                    i.putExtra(TravelerIntentKeys.EXTRA_USERID, ping.getUserId());
                    i.putExtra(TravelerIntentKeys.EXTRA_TOKEN, ping.getToken());
                    i.putExtra(TravelerIntentKeys.EXTRA_NEEDREPLY, ping.isNeedReply());
                    i.putExtra(TravelerIntentKeys.EXTRA_ISLASTLOGINDATA, ping.isLastLoginData());
                    i.putExtra(TravelerIntentKeys.EXTRA_LASTLOGINTIME, ping.getLastLoginTime());

                    // 传入自己的身份给其他联合登录参与者
                    i.putExtra(TravelerIntentKeys.EXTRA_PACKAGENAME, ping.getPacakgeName());
                    i.putExtra(TravelerIntentKeys.EXTRA_SIGNATURE, ping.getSignature());
                    context.sendBroadcast(i);
                    Logger2.log(LOG_TAG, "-->" + "NetworkChangeReceiver" + " package:" + packageInfo.packageName + "" + package_name + "-->needReply:" + needReply);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跨应用登录，如果有已验证的账号则保存
     */
    private void updateAccountInfo() {
        try {
            // 跨应用登录，如果有已验证的账号，则更新本地保存的账号信息
            if (config != null && !StringUtils.isEmpty(config.getToken())) {
                new Thread(new Runnable() {
                    public void run() {
                        if (!StringUtils.isEmpty(config.getToken())) {
                            Logger2.log(LOG_TAG, "-->updateAccountInfo 账号名称:" + config.getAccountName());
                            TravelerInfo info = new TravelerInfo(config.getAppName(), config.getAccountType().value(), config.getAccountName(), config.getAvatar(), config.getUserId(), config.getToken());
                            saveLoginInfo(info);
                        }
                    }
                }).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新登录信息（保存）
     */
    public void saveLoginInfo(TravelerInfo info) {
        if (null == info) {
            return;
        }
        try {
            // 本地保存账号信息
            info.setLastLoginTime(System.currentTimeMillis());
            String strInfo = JSON.toJSONString(info);
            String tokenencode = StringCodec.encode(strInfo);
            // Writes FILE_NAME into this app's package directory, where readTraveler looks when
            // given context.getPackageName().
            FileUtils.writeFile(FilePathUtil.getPackageDir(context, context.getPackageName()) + "/" + FILE_NAME, tokenencode, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有联合登录参与者保存的账号信息，全部删除成功时返回true
     */
    public boolean hasAllTravelers() {
        // Deletes each destination's saved file in Destination order and returns false at the
        // first failure, leaving later files untouched. A result of true means every file was
        // deleted or absent.
        boolean isAllExist = true;
        for (Destination d : Destination.values()) {
            // 获取目标包名
            String package_name = d.value();
            boolean exist = deleteTraveler(package_name);
            isAllExist = isAllExist && exist;
            if (!isAllExist) {
                return false;
            }
        }

        return true;
    }

    /**
     * 删除自己的登陆信息
     */
    public boolean deleteOwnTraveler() {
        return deleteTraveler(context.getPackageName());
    }

    /**
     * 删除某个应用的登陆信息
     */
    public boolean deleteTraveler(String package_name) {
        try {
            String fileDir = FilePathUtil.getPackageDir(context, package_name);
            File travelerFile = new File(fileDir + "/" + FILE_NAME);
            // A missing file counts as success. Only a failed delete or an exception returns
            // false.
            if (travelerFile.exists()) {
                return travelerFile.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除某个联合登陆的用户
     *
     * @param accountName 账号名称
     */
    public void deleteTravelerByAccount(String accountName) {
        try {
            if (StringUtils.isEmpty(accountName)) {
                Logger2.log(LOG_TAG, "昵称为空,不能删除");
                return;
            }
            // Only packages kept by the last resetDestinations are checked, so before any
            // broadcast round this loop finds nothing.
            for (String package_name : destinationFlags.keySet()) {
                Logger2.log(LOG_TAG, "" + package_name);
                if (!package_name.equals(context.getPackageName())) {
                    TravelerInfo info = readTraveler(package_name);
                    if (info != null) {
                        Logger2.log(LOG_TAG, package_name + "" + info.getAccountName() + "" + accountName);
                        if (info.getAccountName().equals(accountName)) {
                            Logger2.log(LOG_TAG, package_name + "");
                            deleteTraveler(package_name);
                        }
                    } else {
                        Logger2.log(LOG_TAG, package_name + "联合登录信息为空");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取自己保存的账号信息
     */
    public TravelerInfo loadOwnTraveler() {
        TravelerInfo info = null;
        try {
            // Any pending handoff file is first converted into the saved format, so the read below
            // returns it.
            loadLastLogin();
            // 当前应用的登录信息
            info = readTraveler(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取目的地有登录数据的第一个
     */
    public TravelerInfo getFirstTraveler() {
        try {
            // Destination order decides which saved account wins. Expired or unreadable files give
            // null and are skipped.
            for (Destination d : Destination.values()) {
                String package_name = d.value();
                TravelerInfo info = readTraveler(package_name);
                if (info != null) {
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private TravelerInfo readTraveler(String package_name) {
        try {
            String fileDir = FilePathUtil.getPackageDir(context, package_name);
            // Decoded with StringCodec.decode, matching the encode call in saveLoginInfo, then
            // parsed as JSON.
            File travelerFile = new File(fileDir, FILE_NAME);
            if (travelerFile.exists()) {
                String content = FileUtils.readFile(travelerFile);
                // 解析
                String tokendecode = StringCodec.decode(content);
                TravelerInfo info = JSON.parseObject(tokendecode, TravelerInfo.class);
                if (null != info) {
                    // 仅限最近保存的信息
                    long lastLoginTime = info.getLastLoginTime();
                    Calendar old = (Calendar) Calendar.getInstance().clone();
                    old.setTimeInMillis(lastLoginTime);
                    // Entries over 90 days old count as absent. If daysBetween reports 91, the
                    // method returns null; at 90 it still returns the info.
                    int dayCount = DateUtil.daysBetween(old, Calendar.getInstance());
                    if (dayCount > 90) {
                        return null;
                    }
                    return info;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
