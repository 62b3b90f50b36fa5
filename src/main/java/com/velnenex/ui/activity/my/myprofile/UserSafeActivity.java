/*
 * Shows the account-security screen that lists the third-party accounts and the phone number
 * linked to the logged-in user, and lets the user link, unlink or re-authorize them. onCreate
 * reads the expired flag and loads AccountPrefs and UserConfig, then binds views into two lists
 * whose positions match the TYPE_ constants. It fills names from stored tokens and requests fresh
 * binding info, whose callback posts a BindSuccessEvent that brings refreshBindInfo back round. A
 * row click first checks the network, then, per platform, starts authorization through
 * ShareLoginPresenter, refuses for the account used to log in, or offers a menu that leads to
 * confirmUnbind and unbind. On success unbind clears the token and the shown name.
 */
package com.velnenex.ui.activity.my.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.framework.ui.widgets.dialog.a.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.a.MenuItem;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.framework.biz.ui.traveler.TravelerManager;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.my.binding.BindPhoneActivity;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.login.share.ShareLoginPresenter;
import com.velnenex.ui.event.BindSuccessEvent;
import com.velnenex.ui.event.LoginEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全設置页面
 * <p>
 */
public class UserSafeActivity extends MenstrualBaseActivity implements View.OnClickListener {
	/**授权是否过期，目前只用于微博*/
	@Deprecated
    private boolean expired;
    /**
     * Both this and hostActivity are set to the activity itself in onCreate and serve as its
     * Context.
     */
    private Activity activity;
    private Activity hostActivity;
    /**页面顶部登陆账号布局*/
    private View loginLayout;

    /**
     * These values double as list positions: tagViews and accountViews are filled in the order QQ,
     * WeChat, Sina, phone, so TYPE_QQ 0 through TYPE_PHONE 3 index straight into them.
     */
    private static final int TYPE_QQ = 0;
    private static final int TYPE_WECHAT = 1;
    private static final int TYPE_SINA = 2;
    private static final int TYPE_PHONE = 3;
    /**
     * Supplies the login type string ("qq", "wechat", "sina", "phone") that decides which row is
     * highlighted and which account may not be unlinked.
     */
    private AccountPrefs accountManager;
    /**保存多个账号标签View**/
    private List<TextView> tagViews;
    /**保存多个账号信息View**/
    private List<TextView> accountViews;

    private RelativeLayout qqLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout sinaLayout;
    private RelativeLayout phoneLayout;

    private TextView qqText;
    private TextView wechatText;
    private TextView sinaText;
    private TextView phoneText;
    /**登陆Token管理对象*/
    UserConfig tokenManager;
	/**
	 * Created at the end of onCreate, after initSdk and the expired-dialog check, so nothing that
	 * runs during creation may touch it. It is unregistered in onDestroy.
	 */
	private ShareLoginPresenter shareController;
    /**
     * The "isExpire" extra becomes the expired field in onCreate. FLAG_ACTIVITY_NEW_TASK allows a
     * start from a non-activity Context.
     */
    public static void enterActivity(Context mContext, boolean expired, Class<UserSafeActivity> clazz) {
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isExpire", expired);
        mContext.startActivity(intent);
    }

    /**
     * Builds the same Intent as enterActivity without starting it, for callers that launch it
     * themselves.
     */
    public static Intent enterIntent(Context mContext, boolean expired, Class<UserSafeActivity> clazz) {
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isExpire", expired);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.hostActivity = this;
        accountManager = AccountPrefs.getInstance(hostActivity);
        expired = getIntent().getBooleanExtra("isExpire", false);
        tokenManager = UserConfig.getInstance(this);
        // Must run before initSdk and showExpiredDialogIfNeeded, because both fill or recolor the
        // text views and the tag and account lists it builds.
        bindViews();
        initSdk();
        showExpiredDialogIfNeeded();
        shareController = new ShareLoginPresenter(this);
        // The mode value is passed through to the presenter unchanged; this class never reads it
        // back.
        shareController.setMode(4);
    }

    /**
     * 授权过期
     */
    private void showExpiredDialogIfNeeded() {
        //微博账号授权过期时，提示重新授权
        if (tokenManager.getToken(1).token != null && expired) {
            sinaText.setText(sinaText.getText().toString() + "");
            sinaText.setTextColor(getResources().getColor(R.color.black_b));

            final PinkAlertDialog dialog = new PinkAlertDialog(hostActivity, "", "微博账号授权过期，需要重新授权才能分享");
            dialog.setOkText("");
            dialog.setCancelText("");
            dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

                @Override
                public void onOk() {
                    authorize(ShareType.SINA);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_user_safe;
    }

    private void bindViews() {
        titleBar.setTitleRes(R.string.user_safe);
        loginLayout = findViewById(R.id.ll_profile_login);

        qqLayout = (RelativeLayout) findViewById(R.id.edit_rl_qq);
        wechatLayout = (RelativeLayout) findViewById(R.id.edit_rl_wechat);
        sinaLayout = (RelativeLayout) findViewById(R.id.edit_rl_sina);
        phoneLayout = (RelativeLayout) findViewById(R.id.edit_rl_phone);

        phoneText = (TextView) findViewById(R.id.edit_et_phone);
        sinaText = (TextView) findViewById(R.id.edit_et_sina);
        qqText = (TextView) findViewById(R.id.edit_et_qq);
        wechatText = (TextView) findViewById(R.id.edit_et_wechat);
        // 初始化4个标签
        initTagViews();
        // 初始化4个账号
        initAccountViews();
        //绑定点击事件
        bindClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to ShareManager so platform authorization started from this
        // screen can complete.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from screens this activity started.
        shareController.resetPendingAndDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareController.unregister();
    }

    /**
     * 初始化4个账号
     */
    private void initAccountViews() {
        // The list is cleared when it already exists, so a second call rebuilds it rather than
        // adding duplicates and shifting the TYPE_ positions.
        if (accountViews == null) {
            accountViews = new ArrayList<>();
        } else {
            accountViews.clear();
        }
        // 一定按照qq，微信，微博的顺序添加账号信息View
        accountViews.add(qqText);
        accountViews.add(wechatText);
        accountViews.add(sinaText);
        accountViews.add(phoneText);
    }

    /**
     * 初始化4个标签
     */
    private void initTagViews() {
        if (tagViews == null) {
            tagViews = new ArrayList<>();
        } else {
            tagViews.clear();
        }
        // The id order must stay QQ, WeChat, Sina, phone to line up with the TYPE_ constants and
        // with accountViews.
        int[] tagIds = new int[]{R.id.tv_qqlogin_tag, R.id.tv_wechatlogin_tag, R.id.tv_wecibo_tag, R.id.tv_phone_tag};
        for (int i = 0; i < tagIds.length; i++) {
            TextView tagView = (TextView) findViewById(tagIds[i]);
            tagViews.add(tagView);
        }
    }

    /**
     * 页面绑定点击
     */
    private void bindClickListeners() {
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    /**
     * 填充View
     */
    private void initSdk() {
        // Any exception is printed and swallowed, so a failure in one step skips the steps after
        // it while the screen still opens.
        try {
            ShareManager.getInstance().init(this);
            fillBindUi();
            refreshBindInfo();
            // When the binding request finishes, its reset callback posts a BindSuccessEvent,
            // which onEventMainThread(BindSuccessEvent) turns into refreshBindInfo.
            BindingController.getInstance(activity.getApplicationContext()).requestBindingInfo(activity.getApplicationContext(), new Resettable() {
                @Override
                public void reset() {
                    EventBus.getDefault().post(new BindSuccessEvent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新页面标签
     */
    public void fillBindUi() {
        try {
            // A user who is not logged in gets no highlighted tag, and the top login block is
            // hidden.
            if (isLoggedIn()) {
                String type = accountManager.getUserLoginType();
                tokenManager.getNameEmail();
                // A null login type throws at equals and lands in the catch, leaving the tags as
                // laid out. Any unrecognized type falls back to highlighting the phone row.
                if (type.equals("sina")) {
                    highlightBindType(TYPE_SINA);
                } else if (type.equals("qq")) {
                    highlightBindType(TYPE_QQ);
                } else if (type.equals("phone")) {
                    highlightBindType(TYPE_PHONE);
                } else if (type.equals("wechat")) {
                    highlightBindType(TYPE_WECHAT);
                } else {
                    highlightBindType(TYPE_PHONE);
                }
            } else {
                loginLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新账号信息
     */
    private void refreshBindInfo() {
        UserConfig.getInstance(hostActivity);

        Token token;
        String name;

        // Token slots used here: 2 is WeChat, 4 is QQ, 1 is Sina. A name is shown only when the
        // token has data and its name is non-empty.
        token = tokenManager.getToken(2);
        if (token.hasData()) {
            name = token.name;
            if (!StringUtils.isEmpty(name)) {
                wechatText.setText(name);
            } else {
                wechatText.setText("");
            }
        } else {
            wechatText.setText("");
        }

        token = tokenManager.getToken(4);
        if (token.hasData()) {
            name = token.name;
            if (!StringUtils.isEmpty(name)) {
                qqText.setText(name);
            } else {
                qqText.setText("");
            }
        } else {
            qqText.setText("");
        }

        token = tokenManager.getToken(1);
        if (token.hasData()) {
            name = token.name;
            if (!StringUtils.isEmpty(name)) {
                sinaText.setText(name);
            } else {
                sinaText.setText("");
            }
        } else {
            sinaText.setText("");
        }

        // The phone number is read straight from UserConfig, not from a token slot.
        name = tokenManager.getPhoneBinding();

        if (!StringUtils.isEmpty(name)) {
            phoneText.setText(name);
        } else {
            phoneText.setText("");
        }


    }

    /**
     * 高亮标签
     */
    private void highlightBindType(int checkedType) {
        // Example: for login type "wechat", TYPE_WECHAT 1 leaves only tag index 1 visible and
        // colors wechatText red_b while the other three use black_d.
        for (int i = 0; i < tagViews.size(); i++) {
            TextView tagView = tagViews.get(i);
            if (i == checkedType) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < accountViews.size(); i++) {
            TextView accountView = accountViews.get(i);
            if (i == checkedType) {
                SkinManager.getInstance().setTextColor(accountView, R.color.red_b);
            } else {
                SkinManager.getInstance().setTextColor(accountView, R.color.black_d);
            }
        }
    }

    private boolean isLoggedIn() {
        return UserController.getInstance().isLoggedIn(getApplicationContext());
    }

    /**
     * 多平台账号点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every row needs the network, so any click while offline only shows a toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "咦？网络不见了，请检查网络连接");
            return;
        }

        int id = v.getId();
        if (id == R.id.edit_rl_wechat) {
            onWechatClick();

        } else if (id == R.id.edit_rl_qq) {
            onQqClick();

        } else if (id == R.id.edit_rl_sina) {
            onSinaClick();
        } else if (id == R.id.edit_rl_phone) {
            onPhoneClick();
        }
    }

    private void onWechatClick() {
        // With no stored WeChat token the tap starts authorization; otherwise it either refuses or
        // offers unlinking.
        Token token = tokenManager.getToken(2);
        if (!token.hasData()) {
            UmengAnalytics.recordEvent(hostActivity, "");
            authorize(ShareType.WX_FRIENDS); // wx. here to obtain auth
        } else {
            // The account the user logged in with cannot be unlinked. getMainAccount then picks
            // which of the two refusal messages to show.
            if (accountManager.getUserLoginType().equals("wechat")) {
                String mainToken = tokenManager.getMainAccount();
                showDialog(mainToken.equals("wechat") ?
                        "该微信账号为小月历的登陆账号，无法进行解绑哦！" : "该微信账号正在使用中，无法进行解绑哦！");
            } else {
                // The menu has a single item, so index 0 is the only selection that acts.
                List<MenuItem> menuItemList = new ArrayList<MenuItem>();
                MenuItem menuItem = new MenuItem();
                menuItem.text = "";
                menuItemList.add(menuItem);
                BottomMenuDialog dialog = new BottomMenuDialog(this, menuItemList);
                dialog.setItemListener(new BottomMenuDialog.OnItemSelectedListener() {
                    @Override
                    public void onSelected(int index, String text) {
                        switch (index) {
                            case 0:
                                UmengAnalytics.recordEvent(hostActivity, "");
                                confirmUnbind(2);// 微信的type为2
                                break;
                        }
                    }
                });
                dialog.show();
            }
        }

    }

    private void onQqClick() {
        // Same three-way flow as onWechatClick, using token slot 4 and login type "qq".
        Token token = tokenManager.getToken(4);
        if (!token.hasData()) {
            UmengAnalytics.recordEvent(hostActivity, "");
            authorize(ShareType.QQ_ZONE);
        } else {
            if (accountManager.getUserLoginType().equals("qq")) {
                String mainToken = tokenManager.getMainAccount();
                showDialog(mainToken.equals("qq") ?
                        "该QQ账号为小月历的注册账号，无法进行解绑哦！" : "该QQ账号正在使用中，无法进行解绑哦！");
            } else {
                List<MenuItem> menuItemList = new ArrayList<MenuItem>();
                MenuItem menuItem = new MenuItem();
                menuItem.text = "";
                menuItemList.add(menuItem);
                BottomMenuDialog dialog = new BottomMenuDialog(this, menuItemList);
                dialog.setItemListener(new BottomMenuDialog.OnItemSelectedListener() {
                    @Override
                    public void onSelected(int index, String text) {
                        switch (index) {
                            case 0:
                                UmengAnalytics.recordEvent(hostActivity, "");
                                confirmUnbind(4);
                                break;
                        }
                    }
                });
                dialog.show();

            }

        }

    }

    private void onSinaClick() {
        // Final so the menu listener below can pass this same token to unbind.
        final Token token = tokenManager.getToken(1);
        if (!token.hasData()) {
            UmengAnalytics.recordEvent(hostActivity, "");
            authorize(ShareType.SINA);
        } else {
            // 如果主登录就是微博，并且若过期，则没有显示弹框，这时候可以点击了重新授权
            if (accountManager.getUserLoginType().equals("sina")) {
                if (expired) {
                    // 该微博账号已过期授权
                    authorize(ShareType.SINA);
                } else {
                    // Reached only when Sina is the login type and authorization has not expired;
                    // the refusal wording depends on getMainAccount.
                    String mainToken = tokenManager.getMainAccount();
                    showDialog(mainToken.equals("sina") ?
                            "该账号为小月历的注册账号，无法进行解绑哦！" : "该新浪账号正在使用中，无法进行解绑哦！");
                }
            } else {
                // When expired, a re-authorize item is placed first, shifting the unlink item from
                // index 0 to index 1.
                List<MenuItem> menuItemList = new ArrayList<MenuItem>();
                // 加入重新授权按钮
                if (expired) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.text = "";
                    menuItemList.add(menuItem);
                }
                MenuItem menuItem = new MenuItem();
                menuItem.text = "";
                menuItemList.add(menuItem);

                BottomMenuDialog dialog = new BottomMenuDialog(this, menuItemList);
                dialog.setItemListener(new BottomMenuDialog.OnItemSelectedListener() {
                    @Override
                    public void onSelected(int index, String text) {
                        // Uses expired as it is at selection time, matching how the menu was
                        // built. Example: expired with index 1 unlinks at once, with no
                        // confirmation dialog; not expired with index 0 goes through
                        // confirmUnbind(1).
                        if (expired) {
                            if (index == 0) {
                                authorize(ShareType.SINA);
                            } else if (index == 1) {
                                unbind(1, token);
                                UmengAnalytics.recordEvent(hostActivity, "");
                            }
                        } else {
                            if (index == 0) {
                                confirmUnbind(1);
                            }
                        }
                    }
                });
                dialog.show();
            }

        }

    }

    private void unbind(final int type, final Token token) {

        // onExcute builds and sends the request; onFinish receives its result as an HttpResult.
        AsyncTaskManager.addOtherIoTask(this, false, "正在解除绑定", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                String id;
                // For WeChat, a non-empty unionid is sent in preference to uid; every other type
                // always sends uid.
                if (type == Token.WEIXIN && !StringUtils.isEmpty(token.unionid)) {
                    id = String.valueOf(token.unionid);
                } else {
                    id = String.valueOf(token.uid);
                }
                return AccountApi.getInstance().checkPlatformAccount(hostActivity, type, id);
            }

            @Override
            public void onFinish(Object result) {
                boolean success = AccountRequester.isSuccess((HttpResult) result);
                if (success) {
                    // Only a successful result changes local state; on failure the token and the
                    // shown name stay as they were.
                    expired = false;
                    ToastUtils.show(hostActivity, "");
                    if (type == Token.QQ) {
                        qqText.setText("");
                    } else if (type == Token.WEIBO) {
                        sinaText.setText("");
                    } else if (type == Token.WEIXIN) {
                        wechatText.setText("");
                    }
                    // Reads token.name before token.clear is called on the next line.
                    TravelerManager.getInstance().deleteTravelerByAccount(token.name);
                    token.clear(hostActivity);

                }
            }
        });
    }

    private void onPhoneClick() {
            UmengAnalytics.recordEvent(hostActivity, "");
            String unionphone = tokenManager.getPhoneBinding();
            // With no bound phone, this opens the bind flow marked FROM_USER_SAFE; otherwise it
            // offers the change-phone menu.
            if (StringUtils.isEmpty(unionphone)) {
                BindUiConfig uiConfig = new BindUiConfig();
                uiConfig.from = BindUiConfig.FROM_USER_SAFE;
                BindPhoneActivity.enterActivity(this, uiConfig);
            } else {
                showChangePhoneDialog(unionphone);
            }
        }

    private void authorize(ShareType loginType) {
        // Each platform login on this screen passes false as the second argument.
        shareController.startPlatformLogin(loginType, false);
	}

    /**
     * 填充对应平台的账号名
     *
     * @param type
     * @param name
     */
    public void fillTvName(int type, String name) {

        // A null or empty name is replaced before display. Types other than QQ, WEIBO and WEIXIN
        // are ignored.
        if (StringUtils.isEmpty(name)) {
            name = "";
        }
        if (type == Token.QQ) {
            qqText.setText(name);
        } else if (type == Token.WEIBO) {
            sinaText.setText(name);
        } else if (type == Token.WEIXIN) {
            wechatText.setText(name);
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // Only events with type 9 are handled here. Their data must be a Token, whose type and
        // name are shown through fillTvName.
        if (event.type == 9) {
            Token token = (Token) event.data;
            fillTvName(token.type, token.name);
        }
    }

    /**
     * Reached through the BindSuccessEvent posted after requestBindingInfo, as well as any posted
     * elsewhere.
     */
    public void onEventMainThread(BindSuccessEvent event) {
        refreshBindInfo();
    }

    /**
     * 解除绑定dialog
     * @param type
     */
    private void confirmUnbind(final int type) {
        String content;
        // Any type that matches neither WEIBO nor the QQ_ZONE share type falls to the WeChat
        // wording.
        if (type == Token.WEIBO) {
            content = "你确定要解除微博账号绑定吗？";
        } else if (type == ShareType.QQ_ZONE.getShareType()) {
            content = "你确定要解除QQ账号绑定吗？";
        } else {
            content = "你确定要解除微信账号绑定吗？";
        }
        final PinkAlertDialog dialog = new PinkAlertDialog(hostActivity, "", content);
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

            @Override
            public void onOk() {
                // The token is fetched again when OK is pressed, so unbind receives the stored
                // state at confirmation time.
                Token token = tokenManager.getToken(type);
                unbind(type, token);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showDialog(String message) {
        // Single-button dialog whose OK only dismisses it. Used for the refusal messages when the
        // account to unlink is the login account.
        final PinkAlertDialog dialog = new PinkAlertDialog(hostActivity, "", message);
        dialog.setOkText("");
        dialog.showSingleButton();
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
            }
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showChangePhoneDialog(String phone) { // 已经绑定手机
        // A one-item menu; index 0 opens BindPhoneActivity with isChangePhone set and the
        // FROM_CHANGE_PHONENO source.
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        MenuItem menuItem = new MenuItem();
        menuItem.text = getString(R.string.txt_change_phone);
        menuItemList.add(menuItem);
        BottomMenuDialog dialog = new BottomMenuDialog(this, menuItemList);
        dialog.setItemListener(new BottomMenuDialog.OnItemSelectedListener() {
            @Override
            public void onSelected(int index, String text) {
                switch (index) {
                    case 0:
                        UmengAnalytics.recordEvent(hostActivity, "");
                        BindUiConfig uiConfig = new BindUiConfig();
                        uiConfig.isChangePhone = true;
                        uiConfig.from = BindUiConfig.FROM_CHANGE_PHONENO;
                        BindPhoneActivity.enterActivity(UserSafeActivity.this, uiConfig);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 空白提示框
     */
    private void showEmptyDialog() {
        final PinkAlertDialog dialog = new PinkAlertDialog(this,"","");
        dialog.setOkText("");
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showSingleButton();

    }

}
