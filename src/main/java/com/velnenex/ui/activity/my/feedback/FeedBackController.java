/*
 * Serves the feedback screen's data. It fetches the list over the network into a FeedBackAllModel,
 * caches FeedBackModel lists in a file, and sorts and searches them. It also keeps per-user unread
 * flags and contact switch values in preferences. The shared instance, built on the first
 * getInstance call, holds the application context used by the fetch and the switch values. The
 * cache and unread-flag methods use the Context they are given.
 */
package com.velnenex.ui.activity.my.feedback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.protocol.SyToAccountStub;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FeedBackController
{
    private static FeedBackController instance;
    private String tag = "FeedBackController";
    public static final String CACHE_FILE_NAME = "feedback_cache_file";
    private Context appContext;

    public FeedBackController(Context context) {
        // Holding the application context keeps the shared instance from keeping a caller's
        // activity alive.
        appContext = context.getApplicationContext();
    }

    public static FeedBackController getInstance(Context context)
    {
        if (instance == null)
        {
            // Later calls return this first instance and ignore their context argument.
            instance = new FeedBackController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 通过created_at时间进行倒序排序
     *
     * @param tmpEarnRewards
     * @return
     */
    public List<FeedBackModel> sortByTimeDesc(List<FeedBackModel> tmpEarnRewards) {
        try {
            // Sorts the given list in place and returns that same object, newest first because t2
            // is compared against t1. An entry whose created_at is empty or fails to parse counts
            // as the current time, so it sorts ahead of earlier dates. A null list throws inside
            // the try, and the null is returned.
            Collections.sort(tmpEarnRewards, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Date t1 = ((FeedBackModel) o1).getCalendar().getTime();
                    Date t2 = ((FeedBackModel) o2).getCalendar().getTime();
                    return t2.compareTo(t1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpEarnRewards;
    }

    public int indexOfTag(int id, List<FeedBackTagsModel> earnRewardModels) {
        try {
            // Linear scan returning the first index whose id matches, or -1 for a null list, an
            // empty list or no match; with ids [3, 7, 7], id 7 gives 1.
            if (earnRewardModels == null || earnRewardModels.size() == 0)
                return -1;
            for (int i = 0; i < earnRewardModels.size(); i++) {
                if (earnRewardModels.get(i).id == id) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 是否有新的反馈回复列表
     *
     * @param mContext
     * @return
     */
    public boolean hasNewReply(Context mContext) {
            // The key includes the user identity, so each account has its own flag, and an account
            // with nothing stored reads false.
            return PreferenceUtils.getBoolean(mContext, "has_new_replay_"
                    + UserController.getInstance().getUserIdentity(mContext), false);
    }

    /**
     * 设置是否还有新的反馈回复列表
     *
     * @param mContext
     * @param bool     ：true--有新的回复列表，反之无
     */
    public void setHasNewReply(Context mContext, boolean bool) {
            PreferenceUtils.putBoolean(mContext, "has_new_replay_"
                    + UserController.getInstance().getUserIdentity(mContext), bool);
    }

    /**
     * 是否有新的我的反馈列表
     *
     * @param mContext
     * @return
     */
    public boolean hasNewMyReply(Context mContext) {
            // Uses a different key prefix from the reply flag, so the two unread markers change
            // independently.
            return PreferenceUtils.getBoolean(mContext, "has_new_my_replay_"
                    + UserController.getInstance().getUserIdentity(mContext), false);
    }

    /**
     * 设置是否还有新的我的反馈列表
     *
     * @param mContext
     * @param bool     true--有新的我的反馈回复列表，反之无
     */
    public void setHasNewMyReply(Context mContext, boolean bool) {

            PreferenceUtils.putBoolean(mContext, "has_new_my_replay_"
                    + UserController.getInstance().getUserIdentity(mContext), bool);
    }

    /**
     * 获取QQ反馈开关
     *
     * @return
     */
    public String getQqFeedback() {
        return PreferenceUtils.getString("qq_feedback", appContext);// 获取QQ反馈开关
    }

    /**
     * 设置QQ反馈开关
     */
    public void setQqFeedback(String mQQFeedBack) {
        PreferenceUtils.putString("qq_feedback", mQQFeedBack, appContext);

    }

    /**
     * 获取电话反馈开关
     *
     * @return
     */
    public String getPhoneFeedback() {
        return PreferenceUtils.getString("phone_feedback", appContext);
    }

    /**
     * 设置电话反馈开关
     */
    public void setPhoneFeedback(String mPhoneFeedBack) {
        PreferenceUtils.putString("phone_feedback", mPhoneFeedBack, appContext);

    }

    /**
     * 保存反馈缓存
     *
     * @param context
     * @param models
     */
    public void saveCache(Context context, List<FeedBackModel> models) {
        // Writes the whole list under one fixed file name, replacing the earlier cache; unlike the
        // unread flags, the name has no user part.
        FileUtils.saveObject(context, models, CACHE_FILE_NAME);
    }

    /**
     * 读取反馈缓存
     *
     * @param context
     * @return
     */
    public List<FeedBackModel> loadCache(Context context) {
        List<FeedBackModel> reuslt = new ArrayList<FeedBackModel>();
        try {
            // At run time the cast checks only that the object is a List, not its element types;
            // if anything throws, the empty list made above is returned.
            reuslt = (List<FeedBackModel>) FileUtils
                    .readObject(context, CACHE_FILE_NAME);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reuslt;
    }

    /**
     * 获取反馈列表【获取回复列表请求】
     *
     * @param end_id
     * @param start_id
     * @param is_refresh
     * @return
     */
    public FeedBackAllModel fetchFeedback(String end_id, String start_id,
                                         boolean is_refresh) {
        try {
            boolean iscon = NetworkUtils.isNetworkAvailable(appContext
                    .getApplicationContext());
            // Returns null without a request when the network is down, and also when the request
            // fails, the body is empty or any step throws, so callers must handle null.
            if (iscon) {

                HttpResult resultData = AccountApi.getInstance().fetchLoadList(
                        appContext, end_id, start_id, is_refresh);
                if (resultData.isSuccess()) {
                    String strJson = resultData.getResult().toString();
                    // Unless the package check returns true, a mode-1 response has its data field
                    // decrypted through the account protocol stub, and that plaintext replaces the
                    // whole body before parsing.
                    if(!AppPackageChecker.isSeeyou()) {
                        com.alibaba.fastjson.JSONObject netObject = JSON.parseObject(strJson);
                        //用来标识返回的是加密数据还是明文数据，value=1 为密文，需解密
                        if (netObject != null && netObject.getIntValue("mode") == 1) {
                            String encryptStr = netObject.getString("data");
                            strJson = (ProtocolInterpreter.getDefault().create(SyToAccountStub.class).decrypt(encryptStr));
                        }
                    }
                    if (!StringUtils.isEmpty(strJson)) {
                        // The body is parsed again with org.json because FeedBackAllModel reads
                        // org.json objects.
                        org.json.JSONObject obj = new org.json.JSONObject(strJson);
                        return new FeedBackAllModel(obj, appContext);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
