/*
 * Runs an image-captcha step before a phone action. It fetches a captcha on a background IO task,
 * shows it in an ImageVerificationDialog and submits what the user typed. The first fetch has no
 * dialog yet, so it creates and shows one. Later fetches, from the refresh button or after a wrong
 * answer, pass that same dialog back in. So requestImageVerify and submitVerifyCode call each
 * other in a loop until the server accepts a code. The dialog is dismissed, and the caller's
 * listener gets the captcha token, only when the server accepts.
 */
package com.velnenex.ui.activity.user.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.framework.ui.listener.ObjectListener;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.dialog.ImageVerificationDialog;

import org.json.JSONObject;

/**
 * @ClassName ImageVerifyController
 * @Description 图形验证码逻辑
 */
public class ImageVerifyController {

    private static final String TAG = "ImageVerifyController";

    /**
     * Created lazily on the first getInstance call. The class keeps no other state, so each call
     * works only through its arguments and the dialog.
     */
    private static ImageVerifyController instance;

    public static ImageVerifyController getInstance() {
        if (instance == null) instance = new ImageVerifyController();
        return instance;
    }

    //获取验证码认证
    public void requestImageVerify(final Activity activity, final ImageVerificationDialog dialog, final String phone, final ObjectListener listener) {
        // The wait message is passed only on the first fetch, when dialog is null; refreshes of an
        // open dialog pass an empty message.
        AsyncTaskManager.addOtherIoTask(activity, false, dialog == null ? "请稍后" : "",
                new AsyncTaskManager.TaskCallback() {
                    @Override
                    public Object onExcute() {
                        return AccountApi.getInstance().fetchImageCaptcha(activity, phone);
                    }

                    @Override
                    public void onFinish(Object object) {
                        try {
                            HttpResult httpResult = (HttpResult) object;

                            // On a failed response no dialog appears and an open dialog is left as
                            // it is. Parse errors are only printed by the catch below.
                            if (AccountRequester.isSuccess(httpResult)) {
                                String data = AccountRequester.getData(httpResult);
                                JSONObject jsonObj = new JSONObject(data);
                                // auth_guid is the token that is later sent back with the user's
                                // input; auth_img is the image data the dialog shows.
                                final String token = jsonObj.optString("auth_guid");
                                final String imageData = jsonObj.optString("auth_img");
                                if (dialog == null) {
                                    showVerifyDialog(activity, token, imageData, phone, listener);
                                } else {
                                    dialog.refresh(imageData, token);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 显示图片验证码
     *
     * @param activity
     * @param token
     * @param imageData
     */
    private void showVerifyDialog(final Activity activity, final String token, final String imageData, final String phone, final ObjectListener listener) {

        final ImageVerificationDialog dialog = new ImageVerificationDialog(activity, imageData, token);

        dialog.setCancelText("取消").setOkText("获取验证码").setListener(new ImageVerificationDialog.ImageVerificationListener() {
            @Override
            public void onRefresh() {
                requestImageVerify(activity, dialog, phone, listener);
            }

            // The token is read from the dialog at confirm time, so it is the one from the latest
            // refresh, not the token this method was first given.
            @Override
            public void onConfirm() {
                //提交验证码，获取图形验证码 guid
                submitVerifyCode(activity, dialog.getToken(), dialog.getInputCode(), phone, dialog, listener);
            }

            // Cancel does nothing here, so the listener is never called when the user backs out.
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }


    /**
     * @Description 提交验证码，获取图形验证码 guid
     */
    private void submitVerifyCode(final Activity activity, final String token, final String code, final String phone,
                                  final ImageVerificationDialog dialog, final ObjectListener listener) {
        AsyncTaskManager.addOtherIoTask(activity, false, "",
                new AsyncTaskManager.TaskCallback() {
                    @Override
                    public Object onExcute() {
                        return AccountApi.getInstance().verifyCodeByGuid(activity.getApplicationContext(), token, code, phone);
                    }

                    @Override
                    public void onFinish(Object object) {
                        HttpResult httpResult = (HttpResult) object;
                        // On success the listener gets the token that was submitted, not any value
                        // from the response.
                        if (AccountRequester.isSuccess(httpResult)) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onObject(token);
                            }
                        } else {
                            // On failure this toasts the server message, or a fixed fallback when
                            // that message is empty. The dialog then marks the input as wrong, and
                            // a fresh captcha is fetched into the same dialog.
                            String error = AccountApi.getMessage(httpResult);
                            if (TextUtils.isEmpty(error)) error = "获取失败";
                            ToastUtils.show(activity.getApplicationContext(), error);
                            dialog.showInputError();
                            requestImageVerify(activity, dialog, phone, listener);
                        }
                    }
                }
        );
    }
}
