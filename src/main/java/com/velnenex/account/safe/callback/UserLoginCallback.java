/*
 * Completes a login whose type is named by Token.getUserType, then tries to copy the avatar at
 * avatarUrl into the user's profile photo. onResult records the login type, shows a toast, and has
 * LoginController parse the response with a true second flag and announce success. The avatar work
 * chains through callbacks: download via UserPhotoManager, upload the downloaded file by name,
 * then dispatch two events if the upload succeeds. Exceptions thrown while starting the download
 * or upload are printed and dropped and do not undo the login.
 */
package com.velnenex.account.safe.callback;

import android.content.Context;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.controller.UserPhotoManager;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.login.share.LoginController;

import java.io.File;

public class UserLoginCallback extends ResultTask{

    private boolean isNewUser;

    private int mode;

    private int source;

    private String avatarUrl;

    /**
     * Numeric account type, turned into the stored login-type string by Token.getUserType.
     */
    private int userType;

    public UserLoginCallback(boolean isNewUser, int mode, int source, String avatarUrl, int userType) {
        this.isNewUser = isNewUser;
        this.mode = mode;
        this.source = source;
        this.avatarUrl = avatarUrl;
        this.userType = userType;
    }

    @Override
    public void onResult(String result) {
        Context context = AppContext.getContext();
        ToastHelper.showToast(context, "登录成功");
        AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
        accountPrefs.setUserLoginType(Token.getUserType(userType));
        LoginController controller = LoginController.getInstance();
        controller.parseLoginResponse(isNewUser, true, context, result);
        controller.notifyLoginSuccess(context, mode, source);

        // Runs only after the login is parsed and announced, so any avatar failure cannot undo it.
        fetchAvatarFile(context, avatarUrl);
    }

    private void fetchAvatarFile(final Context context, String avatarUrl) {
        AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
        try {
            // Skips the download when a head picture is already recorded or no URL was given, so
            // an existing photo is not replaced.
            if (!accountPrefs.hasHeadPic() && !StringUtils.isEmpty(avatarUrl)) {
                UserPhotoManager photoManager = UserPhotoManager.getInstance();
                photoManager.downloadAvatar(context, avatarUrl, new UserPhotoManager.FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        uploadAvatarFile(context, file);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadAvatarFile(final Context context, final File file) {
        try {
            UserPhotoManager photoManager = UserPhotoManager.getInstance();
            photoManager.uploadUserPhoto(context, file.getName(), new UserPhotoManager.UploadCallback() {
                @Override
                public void onResult(boolean success) {
                    // Both event codes are dispatched with an empty payload only after a
                    // successful upload; a failed upload sends nothing.
                    if (success) {
                        EventDispatcher dispatcher = EventDispatcher.getInstance();
                        dispatcher.dispatch(-404, "");
                        dispatcher.dispatch(-40800, "");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
