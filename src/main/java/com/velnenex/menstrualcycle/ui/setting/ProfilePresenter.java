/*
 * Runs the profile screen. setup() has to come first: it binds the views and click handlers, then
 * fills in nickname, avatar and account hint from stored account data. Clicks go through
 * checkLogin(), which opens login when the user is signed out and refreshes the screen on success.
 * The avatar picker writes the chosen file into fields that saveProfile() later reads to decide
 * whether to upload. Logout syncs data, requests a new virtual id, resets the calendar and posts
 * an event after a minimum spinner time. The shared state lives in avatarChanged, avatarFileName,
 * avatarFilePath and saveCancelled.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblatia.app.common.user.UserIdStore;
import com.oblatia.app.common.util.BitmapHelper;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.common.ResultCallback;
import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.listener.ActionCallback;
import com.oblatia.framework.ui.listener.BoolListener;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.callback.PhotoPickCallback;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.controller.AccountManager;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.calendar.api.DialogCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.period.base.activity.PreviewImageWithDragCloseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.controller.UserBindPhoneControl;
import com.velnenex.ui.activity.my.myprofile.UserSafeActivity;
import com.velnenex.ui.activity.user.NicknameActivity;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserPhotoManager;
import com.velnenex.ui.activity.user.controller.UserSyncManager;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfilePresenter implements View.OnClickListener {
    private static final String EMPTY = "";

    private Activity activity;
    private UserController userController;
    /**
     * getAccountName() feeds ownerId and the avatar-change comparison, while getAccountAddress()
     * supplies the nickname shown on screen.
     */
    private DataSaver settingsStore;
    private final AccountController loginController;
    private DataController calendarStore;

    private ImageView avatarMarkView;
    private RoundedImageView avatarView;

    private TextView accountSafeHint;
    private TextView nicknameHint;
    private Button switchLoginButton;

    private String ownerId;
    /**
     * Name and absolute path of the last picked image, set in onPathsSelected. The name is what
     * uploadUserPhoto receives, and the path replaces the remote head picture in the preview.
     */
    private String avatarFileName;
    private String avatarFilePath;

    /**
     * Set only by onPathsSelected; saveProfile uploads the avatar only while this is true.
     */
    private boolean avatarChanged = false;
    /**
     * 保存过程中是否被用户取消
     */
    private boolean saveCancelled = false;

    /**
     * No views are looked up here, so setup() or bindViews() must run before any refresh or click
     * handling touches the view fields.
     */
    public ProfilePresenter(Activity activity) {
        this.activity = activity;
        userController = UserController.getInstance();
        settingsStore = DataSaver.getInstance(this.activity);
        loginController = new AccountController(this.activity);
        calendarStore = DataController.getInstance();
    }

    public View findView(int viewId) {
        return activity.findViewById(viewId);
    }

    public void setup() {
        // Order matters: refreshUserInfo writes into the views that bindViews has just looked up.
        bindViews();
        refreshUserInfo();
    }

    public void bindViews() {
        this.avatarView = (RoundedImageView) findView(R.id.iv_my_avatar);
        this.accountSafeHint = (TextView) findView(R.id.tv_account_safe_hint);
        this.nicknameHint = (TextView) findView(R.id.tv_nickname_hint);
        this.switchLoginButton = (Button) findView(R.id.btn_my_switch_login);
        bindClickListeners();
    }

    private void bindClickListeners() {
        // All six targets share this presenter's onClick, which tells them apart by view id; the
        // avatar row and the avatar image both open the picker.
        findView(R.id.ll_nickname).setOnClickListener(this);
        findView(R.id.rl_my_more).setOnClickListener(this);
        findView(R.id.rl_my_avatar).setOnClickListener(this);
        findView(R.id.ll_account_safe).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        switchLoginButton.setOnClickListener(this);
    }

    public void refreshUserInfo() {
        try {
            this.ownerId = settingsStore.getAccountName();
            // Signed in: show the logout label, the stored nickname or a prompt hint, the stored
            // avatar and the account hint. Signed out: blank every text and show the default
            // avatar.
            if (userController.isLoggedIn(this.activity)) {
                this.switchLoginButton.setText("退出当前账号");
                String nick = settingsStore.getAccountAddress();
                if (!StringUtils.isEmpty(nick)) {
                    nicknameHint.setText(nick);
                } else {
                    this.nicknameHint.setHint("请先设置你的昵称哦~");
                }
                // The listener saves the flag that showMyPhoto reports as the big-photo flag.
                UserPhotoManager.getInstance().showMyPhoto(activity, avatarView,
                        AccountPrefs.getInstance(activity).getDefaultAvatar(), new BoolListener() {
                    @Override
                    public void onBool(boolean flag) {
                        UserPhotoManager.getInstance().setBigUserPhotoFlag(activity, flag);
                    }
                });
                refreshAccountHint();
            } else {
                accountSafeHint.setText(EMPTY);
                nicknameHint.setHint(EMPTY);
                nicknameHint.setText(EMPTY);
                avatarView.setImageResource(AccountPrefs.getInstance(activity).getDefaultAvatar());
                this.switchLoginButton.setText(EMPTY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置帐号安全区域提示内容
     */
    public void refreshAccountHint() {
        try {
            String type = AccountPrefs.getInstance(activity).getUserLoginType();
            String hint = EMPTY;
            UserConfig userInfo = UserConfig.getInstance(activity);
            // Only email and phone logins get a hint, the stored email or the bound phone; qq,
            // sina, wechat and other types end with an empty hint. A null type throws at the
            // switch and is caught, so the previous text stays.
            switch (type) {
                case "qq":
                    break;
                case "sina":
                    hint = EMPTY;
                    break;
                case "email":
                    hint = userInfo.getNameEmail();
                    break;
                case "phone":
                    hint = userInfo.getPhoneBinding();
                    break;
                case "wechat":
                    break;
                default:
                    break;
            }
            accountSafeHint.setText(hint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the "more" row records an analytics event before the login check, so
        // the event is logged even for signed-out users.
        int viewId = v.getId();
        Context appContext = this.activity.getApplicationContext();
        if (viewId == R.id.rl_my_avatar || viewId == R.id.iv_my_avatar) {
            UmengAnalytics.recordEvent(appContext, "");
            if (checkLogin())
                openPhotoPicker();
        } else if (viewId == R.id.btn_my_switch_login) {
            UmengAnalytics.recordEvent(appContext, "");
            if (checkLogin())
                confirmLogout();
        } else if (viewId == R.id.ll_nickname) {
            UmengAnalytics.recordEvent(appContext, "");
            if (checkLogin()) {
                // The callback rereads the nickname from storage rather than from the screen, and
                // keeps the old text when the stored value is empty.
                NicknameActivity
                        .enterActivity(appContext,nicknameHint.getText().toString(),false,new ActionCallback() {
                            @Override
                            public void onAction() {
                              String  nick= DataSaver.getInstance(appContext).getAccountAddress();
                                if (!StringUtils.isEmpty(nick)) {
                                    nicknameHint.setText(nick);
                                }
                            }
                        });
            }
        }
        else if (viewId == R.id.rl_my_more) {
            if (checkLogin()) {
                ProfileMoreActivity.enterActivity(appContext);
            }
        } else if (viewId == R.id.ll_account_safe) {

            UmengAnalytics.recordEvent(appContext, "");
            if (checkLogin()) {
                UserSafeActivity.enterActivity(appContext, false, UserSafeActivity.class);
            }
        }
    }

    /**
     * Returns true only when already signed in. Otherwise it toasts, starts login and returns
     * false, so the tapped action is dropped; after a successful login only refreshUserInfo runs
     * and the user must tap again.
     */
    private boolean checkLogin() {
        boolean result = true;
        if (!userController.isLoggedIn(activity)) {
            result = false;
            ToastUtils.showResourceOnMainThread(activity, R.string.login_if_youwant_something);
            loginController.login(new AccountController.LoginCallback() {
                @Override
                public void onSuccess() {
                    refreshUserInfo();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        return result;
    }

    /**
     * 根据大图标记显示或隐藏头像角标
     */
    private void updateSyncIcon() {
        try {
            if (!UserPhotoManager.getInstance().isBigUserPhotoFlag(activity)) {
                avatarMarkView.setVisibility(View.VISIBLE);
            } else {
                avatarMarkView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPhotoPicker() {
        final Context context = activity.getApplicationContext();
        // The extra preview button is added only when a local photo path exists. maxCount 1 with
        // cropping limits the picker to a single cropped image.
        final String localPhotoPath = UserPhotoManager.getInstance().getLocalPhotoPath(context);
        PhotoConfig photoOptions = new PhotoConfig();
        photoOptions.maxCount = 1;
        photoOptions.setTitle("");
        photoOptions.cropEnabled = true;
        photoOptions.userId = UserController.getInstance().getUserIdentity(context);
        photoOptions.source = "profile";
        if (!StringUtils.isEmpty(localPhotoPath)) {
            photoOptions.extraButtonText = "";
            photoOptions.setExtraButtonType(2);
            photoOptions.extraButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PreviewImageModel> imageList = new ArrayList<>();
                    PreviewImageModel model = new PreviewImageModel();
                    String bigPhotoIdentity = "";
                    // A path picked on this screen wins over the remote head picture, so the
                    // preview shows the new, not yet uploaded avatar.
                    if (TextUtils.isEmpty(avatarFilePath)) {
                        bigPhotoIdentity = FileStorage.getImageUrl(AccountPrefs.getInstance(context).getHeadPic());
                    } else {
                        bigPhotoIdentity = avatarFilePath;
                    }
                    model.url = bigPhotoIdentity;
                    model.localPath = localPhotoPath;
                    // Evicting this URI first makes Fresco reload the image instead of showing a
                    // cached copy stored under the same URL.
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(bigPhotoIdentity));
                    imageList.add(model);

                    PreviewUiConfig config = new PreviewUiConfig(imageList, 0);
                    config.dragToClose = true;
                    config.displayMode = 2;
                    PreviewImageWithDragCloseActivity.enterActivity(context, config);
                }
            };
        }
        // A selection arrives through two callbacks: onPhotosSelected updates the visible avatar,
        // and onPathsSelected records the file for saveProfile.
        PhotoActivity.enterActivity(activity, new ArrayList(), photoOptions, new PhotoPickCallback() {
            @Override
            public void onCancel() {
                Logger2.log("MyProfileController", "");
            }

            @Override
            public void onPhotosSelected(List<PhotoModel> list) {
                // Only the first photo is used; a null or empty list is only logged.
                if (list != null && list.size() != 0) {
                    avatarView.setVisibility(View.VISIBLE);
                    final PhotoModel photoModel = list.get(0);
                    Logger2.log("MyProfileController", "" + photoModel.UrlThumbnail);
                    ImageLoader.getInstance().displayImage(activity, photoModel.UrlThumbnail, new ImageLoadParams(), new com.oblatia.sdk.common.image.loader.ImageLoader.Callback2() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... objects) {
                            if (bitmap == null) {
                                Logger2.log("MyProfileController", "" + photoModel.UrlThumbnail);
                            } else {
                                BitmapHelper.setImageBitmap(avatarView, bitmap);
                                UserPhotoManager photoManager = UserPhotoManager.getInstance();
                                // The big-photo flag is recomputed from the decoded bitmap on each
                                // successful load; a null bitmap is logged and leaves the avatar
                                // and flag unchanged.
                                if (photoManager.isBigUserPhoto(bitmap)) {
                                    photoManager.setBigUserPhotoFlag(activity, true);
                                } else {
                                    photoManager.setBigUserPhotoFlag(activity, false);
                                }
                            }
                        }

                        @Override
                        public void onFail(String url, Object... objects) {

                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }

                        @Override
                        public void onExtend(Object... extend) {

                        }
                    });
                } else {
                    Logger2.log("MyProfileController", "返回大小为：0");
                }
            }

            @Override
            public void onPathsSelected(List<String> list) {
                try {
                    // An empty selection leaves the earlier file fields and avatarChanged
                    // untouched.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    String imgPath = list.get(0);
                    File file = new File(imgPath);//存放图片的文件
                    avatarFileName = file.getName();
                    avatarFilePath = file.getAbsolutePath();
                    if (!TextUtils.isEmpty(avatarFileName)) {//如果获取到图片的名字，那么就把已经上传成功置为false
                        // Marks the photo as not uploaded until saveProfile's upload runs.
                        UserPhotoManager.getInstance().setUploadSuccess(activity, false);
                        String oldPhone = settingsStore.getAccountName();
                        // True when the picked file name differs from
                        // settingsStore.getAccountName(). If the two strings are equal, the change
                        // is not flagged and saveProfile skips the upload.
                        avatarChanged = !StringUtils.isEqual(oldPhone, avatarFileName) && avatarFileName != null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void confirmLogout() {
        PinkAlertDialog dialog = new PinkAlertDialog(activity,
                "确认要退出？", "");
        dialog.setOkText("");
        dialog.setCancelText("");
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onOk() {
                UmengAnalytics.recordEvent(activity, "");
                final Context appContext = activity.getApplicationContext();
                // When offline, only a toast is shown and nothing else changes.
                if (!NetworkUtils.isConnected(appContext)) {
                    ToastUtils.show(appContext, "咦？网络不见了，请检查网络连接");
                } else {
                    LoadingDialogHelper.show(activity, "", new LoginCancelListener());
                    final long startTime = System.currentTimeMillis();
                    // The sync and logout run as a background network task, and onExcute's return
                    // value becomes the result handed to onFinish.
                    AsyncTaskManager.addBackgroundNetworkTask(appContext, new AsyncTaskManager.TaskCallback() {

                        @Override
                        public Object onExcute() {
                            // A one-element array so the anonymous callbacks can write the
                            // outcome. It starts false and becomes true only when the virtual-id
                            // request reports true.
                            final boolean[] result = new boolean[1];
                            // The logout is committed only after the sync reports onToggle and
                            // AccountManager answers true. Then UserController.logout and
                            // UserIdStore.clear drop the local session.
                            SynchroController.getInstance().doSync(true, true, new DialogCallback() {
                                @Override
                                public void onToggle(boolean isCardTaskEnable) {
                                    AccountManager.getInstance().requestVirtualIdWithCallback(appContext, new ResultCallback() {
                                        @Override
                                        public void onResult(Object... param) {
                                            // param[0] must be a Boolean; a null there throws when
                                            // it is unboxed in the if.
                                            Boolean flag = (Boolean) param[0];
                                            if (flag) {
                                                result[0] = true;
                                                UserController.getInstance().logout(appContext);
                                                UserIdStore.clear(appContext);
                                            } else {
                                                result[0] = false;
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onMessage(String message) {
                                    result[0] = false;
                                    ToastUtils.show(appContext, "咦？网络不见了，请检查网络连接");
                                }

                                @Override
                                public void onDismiss() {
                                    result[0] = false;
                                }

                                @Override
                                public void onError(String errorString) {
                                    result[0] = false;
                                }
                            });
                            // The calendar is reset only after a successful logout, still inside
                            // the background task.
                            if (result[0]) {
                                clearCalendarData();
                            }
                            return result[0];
                        }

                        @Override
                        public void onFinish(Object result) {
                            boolean logoutSuccess = (Boolean) result;
                            if (logoutSuccess) {
                                final long endTime = System.currentTimeMillis();
                                long timeElapsed = endTime - startTime;
                                // Keeps the loading indicator up for at least 3000 ms. For
                                // example, a task taking 1200 ms waits another 1800 ms before
                                // dismissing, showing success and posting the event; at 3000 ms or
                                // more this happens at once.
                                if (timeElapsed < 3000) {
                                    // The no-argument Handler binds to the calling thread's
                                    // Looper, so onFinish must run on a thread that has one.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingDialogHelper.dismiss(activity);
                                            showLogoutSuccess();
                                            EventDispatcher.getInstance().post(-12440, "");
                                        }
                                    }, 3000 - timeElapsed);
                                } else {
                                    LoadingDialogHelper.dismiss(activity);
                                    showLogoutSuccess();
                                    EventDispatcher.getInstance().post(-12440, "");
                                }
                            } else {
                                // On failure the indicator is hidden and a toast is shown; the
                                // session stays signed in.
                                LoadingDialogHelper.dismiss(activity);
                                ToastUtils.show(appContext, "");
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                UmengAnalytics.recordEvent(activity, "");
            }
        });
        dialog.show();
    }

    private void showLogoutSuccess() {
        // Shows a success icon through the same helper as the loading indicator, then dismisses it
        // after 1000 ms.
        LoadingDialogHelper.showWithIcon(activity, "", R.drawable.toast_icon_yes, null);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialogHelper.dismiss(activity);
            }
        }, 1000);
    }

    private void clearCalendarData() {
        CalendarController.getInstance().resetApplicationMode();
    }

    /**
     * 保存修改后的用户信息。
     */
    void saveProfile() {
        // Reads the nickname from the screen; empty text is not stored, so the previously stored
        // nickname is kept.
        final String nickname = this.nicknameHint.getText().toString();
        if (!nickname.equals(EMPTY)) {
            settingsStore.setAccountNickname(nickname);
        }
        // The sync runs on every save, whether or not an avatar upload follows.
        UserSyncManager.getInstance().syncAll();
        if (avatarChanged) {
            // Cancelling this dialog does not stop the upload. It only sets saveCancelled, which
            // makes a later success skip the toast and events.
            LoadingDialogHelper.show(activity, "", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    saveCancelled = true;
                }
            });
            UserPhotoManager.getInstance().uploadUserPhoto(activity, avatarFileName, new UserPhotoManager.UploadCallback() {

                @Override
                public void onResult(final boolean success) {
                    // The result is handled on the UI thread because it dismisses dialogs and
                    // finishes the Activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LoadingDialogHelper.dismiss(activity);
                                // Success closes the page even when the user cancelled; failure
                                // keeps the page open so the save can be retried.
                                if (success) {
                                    if (!saveCancelled) {
                                        ToastUtils.show(activity, "");
                                        UmengAnalytics.recordEvent(activity, "");
                                        EventDispatcher dispatcher = EventDispatcher.getInstance();
                                        dispatcher.post(-404, "");
                                        dispatcher.post(-40800, "");
                                    }
                                    closePage();
                                } else {
                                    ToastUtils.show(activity, "");
                                    UmengAnalytics.recordEvent(activity, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            // Without an avatar change, only the first of the two events is posted and the page
            // closes at once.
            EventDispatcher.getInstance().post(-404, "");
            closePage();
        }
    }

    public void closePage() {
        this.activity.finish();
    }

    public void refreshPhoneHint() {
        Context context = activity.getApplicationContext();
        // The hint is updated only in phone-login mode; otherwise the current text is left as is.
        if (UserBindPhoneControl.getInstance().isPhoneLoginMode(context)) {
            String phone = UserConfig.getInstance(context).getPhoneBinding();
            accountSafeHint.setText(phone);
        }

    }

    public void refreshAvatar() {
        try {
            // Passes no listener, so unlike refreshUserInfo this does not update the big-photo
            // flag.
            UserPhotoManager.getInstance().showMyPhoto(activity, avatarView,
                    AccountPrefs.getInstance(activity).getDefaultAvatar(), null);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
